package app.core;

/**
 * Where the dashboard speed comes from. GPS_PREFERRED and OBD_ONLY are the user's choice, stored
 * by key under speed_source_prefs/source; GPS, OBD and NONE tell where a shown value came from.
 */
public enum SpeedSource {
    GPS("gps_fix"),
    OBD("obd_value"),
    NONE("none"),
    GPS_PREFERRED("gps"),
    OBD_ONLY("obd");

    public static final EntryList entries = new EntryList(values());
    public static final EntryList ENTRIES = entries;

    public final String key;

    SpeedSource(String key) {
        this.key = key;
    }
}
