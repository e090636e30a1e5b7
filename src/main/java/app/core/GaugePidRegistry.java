package app.core;

import android.content.Context;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Which OBD request each dashboard gauge shows. gauge_slot_prefs/"slot_" + gauge key holds the
 * chosen ObdRequestItem's name; without a choice a gauge shows the item of its own name.
 */
public abstract class GaugePidRegistry {
    public static final List<GaugeId> gauges = Collections.unmodifiableList(Arrays.asList(GaugeId.values()));

    public static ObdRequestItem lookupRequest(Context context, GaugeId gauge) {
        String stored = context.getSharedPreferences("gauge_slot_prefs", 0).getString("slot_" + gauge.key, null);
        ObdRequestItem fallback = null;
        for (ObdRequestItem item : ObdRequestItem.values()) {
            if (item.name().equals(stored)) {
                return item;
            }
            if (item.name().equals(gauge.name())) {
                fallback = item;
            }
        }
        return fallback;
    }

    /** The PIDs (upper-case hex) the gauges currently read. */
    public static Set<String> getPids(Context context) {
        Set<String> pids = new LinkedHashSet<>();
        for (GaugeId gauge : gauges) {
            ObdRequestItem item = lookupRequest(context, gauge);
            if (item != null) {
                pids.add(item.pid);
            }
        }
        return pids;
    }

    public static Set<String> gaugePidNames(Context context) {
        return getPids(context);
    }
}
