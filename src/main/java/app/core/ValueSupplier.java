/*
 * Single-method contract for anything that returns a value as a plain Object.
 */
package app.core;

public interface ValueSupplier {
    Object getValue();
}
