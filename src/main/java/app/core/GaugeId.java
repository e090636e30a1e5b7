package app.core;

/** The dashboard's gauge slots; key names a slot in gauge_slot_prefs and the saved layout. */
public enum GaugeId {
    RPM("rpm"),
    SPEED("speed"),
    COOLANT("coolant"),
    BATTERY("battery"),
    GEAR("gear");

    public static final EntryList entries = new EntryList(values());

    public final String key;

    GaugeId(String key) {
        this.key = key;
    }
}
