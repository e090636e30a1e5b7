/*
 * Carries the warning and critical rpm limits together as one immutable value; nothing here checks
 * their order.
 */
package app.core;

/** Saved rpm alert thresholds (obd_alert_thresholds). */
public final class RpmThresholds {
    public final int warning;
    public final int critical;

    public RpmThresholds(int warning, int critical) {
        this.warning = warning;
        this.critical = critical;
    }
}
