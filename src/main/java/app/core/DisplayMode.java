package app.core;

/** Dashboard presentation, stored by key under dashboard_presentation/mode. */
public enum DisplayMode {
    CLASSIC("classic"),
    COCKPIT("cockpit");

    public final String key;

    DisplayMode(String key) {
        this.key = key;
    }
}
