/*
 * An empty marker interface that declares no members and adds no behavior to implementers.
 */
package app.core;

public interface ListenerTag {
}
