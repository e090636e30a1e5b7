package app.core;

import androidx.activity.result.ActivityResultCallback;

/**
 * Continues the connect flow of a FragmentHost after a permission request: kind 0 (Bluetooth)
 * goes on to the notification request once every Bluetooth permission is held; kind 1
 * (notifications) goes on to the connection check whatever the answer, as the link works without
 * notifications.
 */
public final class PermissionResultHandler implements ActivityResultCallback<Object> {
    public final FragmentHost host;
    public final int kind;

    public PermissionResultHandler(FragmentHost host, int kind) {
        this.host = host;
        this.kind = kind;
    }

    @Override
    public final void onActivityResult(Object result) {
        if (kind == 0) {
            if (AppHelpers.hasBluetoothPermissions((ActivityHost) host.fragments)) {
                host.requestNotificationPermission();
            }
            return;
        }
        host.checkConnectionState();
    }
}
