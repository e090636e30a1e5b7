/*
 * Empty abstract base type with no members for subclasses to inherit.
 */
package app.core;

public abstract class DiagnosticsBase {
}
