/*
 * Marker interface that adds no members to BaseReadable.
 */
package app.core;

public interface ObdReadable extends BaseReadable {
}
