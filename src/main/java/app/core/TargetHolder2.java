/*
 * Holds a fixed AlwaysTrueState and returns it as the state, while isActive always reports false.
 */
package app.core;

public final class TargetHolder2 implements StateHolder {
    public final AlwaysTrueState target;

    public TargetHolder2(AlwaysTrueState alwaysTrueState) {
        this.target = alwaysTrueState;
    }

    @Override // app.core.StateHolder
    public final boolean isActive() {
        return false;
    }

    @Override // app.core.StateHolder
    public final AlwaysTrueState getState() {
        return this.target;
    }
}
