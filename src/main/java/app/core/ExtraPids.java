package app.core;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The gauges whose reading the user picks (drawer "Gauge readings"), and the PIDs those readings
 * add to the live poll.
 */
public final class ExtraPids {
    public static final List<GaugeId> ALL = GaugePidRegistry.gauges;

    private ExtraPids() {
    }

    /** The gauge's own label: the request item of the same name. */
    public static int titleRes(GaugeId gauge) {
        return ObdRequestItem.valueOf(gauge.name()).labelRes;
    }

    /** The PIDs (upper-case hex) the gauges currently show. */
    public static List<String> getPidsFor(Context context) {
        return new ArrayList<>(GaugePidRegistry.getPids(context));
    }
}
