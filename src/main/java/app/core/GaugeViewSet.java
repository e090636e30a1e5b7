/*
 * Bundles the dashboard's five gauge views, four circular gauges and the gear display, as one
 * immutable set of references.
 */
package app.core;

import com.veltaria.app.ui.CircularGaugeView;
import com.veltaria.app.ui.GearDisplayView;

/** The dashboard's gauge views. */
public final class GaugeViewSet {
    public final CircularGaugeView batteryGauge;
    public final GearDisplayView gearDisplay;
    public final CircularGaugeView coolantGauge;
    public final CircularGaugeView speedGauge;
    public final CircularGaugeView rpmGauge;

    /**
     * Arguments run battery, gear, coolant, speed, rpm, not GaugeId's order, so callers must match
     * them by position.
     */
    public GaugeViewSet(CircularGaugeView batteryGauge, GearDisplayView gearDisplay, CircularGaugeView coolantGauge,
            CircularGaugeView speedGauge, CircularGaugeView rpmGauge) {
        this.batteryGauge = batteryGauge;
        this.gearDisplay = gearDisplay;
        this.coolantGauge = coolantGauge;
        this.speedGauge = speedGauge;
        this.rpmGauge = rpmGauge;
    }
}
