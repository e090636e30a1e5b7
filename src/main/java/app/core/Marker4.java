/*
 * Empty marker interface; implementing it adds no methods to satisfy.
 */
package app.core;

public interface Marker4 {
}
