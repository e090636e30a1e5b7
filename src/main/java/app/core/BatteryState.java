/*
 * Five battery levels: normal, plus a warning and a critical level for both low and high.
 */
package app.core;

public enum BatteryState {
    NORMAL,
    LOW_WARN,
    LOW_CRIT,
    HIGH_WARN,
    HIGH_CRIT
}
