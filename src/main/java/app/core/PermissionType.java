/*
 * Enum of eight permission and system-setting kinds, in fixed ordinal order.
 */
package app.core;

public enum PermissionType {
    BLUETOOTH,
    NOTIFICATIONS,
    LOCATION,
    MICROPHONE,
    BATTERY_OPTIMIZATION,
    NOTIFICATION_LISTENER,
    CAR_BACKGROUND,
    AUTO_LAUNCH_CAR
}
