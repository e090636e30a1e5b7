package app.core;

/** Day/night lighting of the cockpit, stored by key under dashboard_presentation/cockpit_theme. */
public enum DayNightMode {
    AUTO("auto"),
    DAY("day"),
    NIGHT("night");

    public final String key;

    DayNightMode(String key) {
        this.key = key;
    }
}
