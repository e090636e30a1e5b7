/*
 * Pairs an activity flag with an AlwaysTrueState accessor.
 */
package app.core;

public interface StateHolder {
    boolean isActive();

    AlwaysTrueState getState();
}
