/*
 * Lists the service types, each with a fixed key for storage and requests and a string resource to
 * show. ENTRIES holds them in declaration order and cannot be modified.
 */
package app.core;

import com.veltaria.app.R;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Service types of the service log and the workshops API: key is stored and sent as serviceType,
 * labelRes is shown.
 */
public enum ResourceEntry {
    GENERAL("general", R.string.service_type_general),
    OIL_CHANGE("oil_change", R.string.service_type_oil_change),
    BRAKES("brakes", R.string.service_type_brakes),
    TIRES("tires", R.string.service_type_tires),
    BATTERY("battery", R.string.service_type_battery),
    ELECTRICAL("electrical", R.string.service_type_electrical),
    AC("ac", R.string.service_type_ac),
    ENGINE("engine", R.string.service_type_engine),
    TRANSMISSION("transmission", R.string.service_type_transmission),
    BODY("body", R.string.service_type_body);

    /**
     * values() makes a new array on every call, so the list is built once and shared read-only.
     */
    public static final List<ResourceEntry> ENTRIES = Collections.unmodifiableList(Arrays.asList(values()));
    /**
     * The same list object under a second name.
     */
    public static final List<ResourceEntry> entries = ENTRIES;
    public static final PidLookup lookup = new PidLookup();

    public final String key;
    public final int labelRes;

    ResourceEntry(String key, int labelRes) {
        this.key = key;
        this.labelRes = labelRes;
    }
}
