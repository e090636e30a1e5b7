/*
 * Holds one EmptyImpl instance created when the class loads.
 */
package app.core;

public abstract class DefaultHolder {
    public static final EmptyImpl instance = new EmptyImpl();
}
