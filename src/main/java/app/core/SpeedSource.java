package app.core;

import kotlin.enums.EnumEntries;

/**
 * Where the dashboard speed comes from. GPS_PREFERRED and OBD_ONLY are the user's choice, stored
 * by key under speed_source_prefs/source; GPS, OBD and NONE tell where a shown value came from.
 */
public enum SpeedSource {
    GPS_PREFERRED("gps"),
    OBD_ONLY("obd"),
    GPS("gps_fix"),
    OBD("obd_value"),
    NONE("none");

    public static final EnumEntries entries = new EnumEntries(values());
    public static final EnumEntries ENTRIES = entries;

    public final String key;

    SpeedSource(String key) {
        this.key = key;
    }
}
