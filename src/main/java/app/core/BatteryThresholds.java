package app.core;

/** Saved battery voltage thresholds (obd_alert_thresholds): low ones go downward, high ones upward. */
public final class BatteryThresholds {
    public final float lowWarning;
    public final float lowCritical;
    public final float highWarning;
    public final float highCritical;

    public BatteryThresholds(float lowWarning, float lowCritical, float highWarning, float highCritical) {
        this.lowWarning = lowWarning;
        this.lowCritical = lowCritical;
        this.highWarning = highWarning;
        this.highCritical = highCritical;
    }
}
