/*
 * Immutable holder for one boolean that is set once at construction.
 */
package app.core;

public final class EnabledFlag {
    public final boolean enabled;

    public EnabledFlag(boolean enabled) {
        this.enabled = enabled;
    }
}
