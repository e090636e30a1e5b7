/*
 * A class with no members of its own whose only role is to implement Marker6.
 */
package app.core;

public final class SharedStateMarkerListener implements Marker6 {
}
