/*
 * Marker implementation with no members, for use wherever a Marker instance is required.
 */
package app.core;

public final class EmptyCallback implements Marker {
}
