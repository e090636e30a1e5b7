package app.core;

/** Whether the interactive road background is drawn, stored by key under interactive_theme/view_mode. */
public enum ViewMode {
    DRAWN("drawn"),
    HIDDEN("hidden");

    public final String key;

    ViewMode(String key) {
        this.key = key;
    }
}
