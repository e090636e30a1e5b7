package app.core;

/**
 * Display units; key is the value stored under obd_user_prefs/unit_system.
 */
public enum UnitSystem {
    METRIC("metric"),
    IMPERIAL("imperial");

    public final String key;

    UnitSystem(String key) {
        this.key = key;
    }
}
