package app.core;

/** Scenery of the road background, stored by key under interactive_theme/theme; the view switches on the ordinal. */
public enum RoadTheme {
    NIGHT("night"),
    CITY("city"),
    DESERT("desert");

    public final String key;

    RoadTheme(String key) {
        this.key = key;
    }
}
