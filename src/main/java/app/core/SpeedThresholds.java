/*
 * Holds one pair of saved speed alert levels as given; nothing checks that warning is below
 * critical.
 */
package app.core;

/** Saved speed alert thresholds (obd_alert_thresholds). */
public final class SpeedThresholds {
    public final int warning;
    public final int critical;

    public SpeedThresholds(int warning, int critical) {
        this.warning = warning;
        this.critical = critical;
    }
}
