/*
 * Wraps platform calls that need API 29 or newer: building a platform Insets, and promoting a
 * service to the foreground as a connected-device service. Both start methods use one fixed
 * notification id, so the foreground notification is the service's connection notification, not a
 * second one.
 */
package app.core;

import android.app.Notification;
import android.app.Service;
import android.content.pm.ServiceInfo;
import android.graphics.Insets;

/** API-level helpers: platform Insets (API 29) and startForeground with a service type (API 29 / 34). */
public final class ForegroundCompat {
    /** Same id as Elm327ForegroundService's connection notification. */
    private static final int NOTIFICATION_ID = 42;

    private ForegroundCompat() {
    }

    public static Insets createInsets(int left, int top, int right, int bottom) {
        return Insets.of(left, top, right, bottom);
    }

    /**
     * Passes the connected-device service type explicitly.
     */
    public static void startForeground29(Service service, Notification notification) {
        service.startForeground(NOTIFICATION_ID, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_CONNECTED_DEVICE);
    }

    public static void startForeground34(Service service, Notification notification) {
        service.startForeground(NOTIFICATION_ID, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_CONNECTED_DEVICE);
    }
}
