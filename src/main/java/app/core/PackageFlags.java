package app.core;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.pm.PackageManager;

/**
 * The API 33+ flag objects of the PackageManager queries, and the typed read of a device extra.
 */
public abstract class PackageFlags {
    /** MATCH_ALL, as the int form below API 33. */
    public static PackageManager.ResolveInfoFlags matchFlags() {
        return PackageManager.ResolveInfoFlags.of(PackageManager.MATCH_ALL);
    }

    /** MATCH_DEFAULT_ONLY, as the int form below API 33. */
    public static PackageManager.ResolveInfoFlags resolveInfoFlags() {
        return PackageManager.ResolveInfoFlags.of(PackageManager.MATCH_DEFAULT_ONLY);
    }

    public static PackageManager.ApplicationInfoFlags installedAppsFlags() {
        return PackageManager.ApplicationInfoFlags.of(0);
    }

    public static PackageManager.PackageInfoFlags packageInfoFlags() {
        return PackageManager.PackageInfoFlags.of(PackageManager.GET_ACTIVITIES);
    }

    public static BluetoothDevice readDeviceExtra(Intent intent) {
        return intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE, BluetoothDevice.class);
    }
}
