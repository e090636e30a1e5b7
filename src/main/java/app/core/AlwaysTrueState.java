/*
 * A LinkedNode that serves as its own StateHolder state, always reporting itself active and never
 * empty.
 */
package app.core;

public final class AlwaysTrueState extends LinkedNode implements StateHolder {
    @Override
    public final boolean isActive() {
        return true;
    }

    @Override
    public final boolean isEmpty() {
        return false;
    }

    @Override
    public final AlwaysTrueState getState() {
        return this;
    }
}
