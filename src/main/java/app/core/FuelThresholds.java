/*
 * Holds the two saved fuel alert levels, warning and critical, as one immutable pair.
 */
package app.core;

/** Saved fuel alert thresholds (obd_alert_thresholds). */
public final class FuelThresholds {
    public final int warning;
    public final int critical;

    public FuelThresholds(int warning, int critical) {
        this.warning = warning;
        this.critical = critical;
    }
}
