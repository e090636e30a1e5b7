package app.core;

/**
 * Picture-in-picture mode change: active is whether the activity is now in that mode.
 */
public final class WindowInsetsEvent {
    public final boolean active;

    public WindowInsetsEvent(boolean active) {
        this.active = active;
    }
}
