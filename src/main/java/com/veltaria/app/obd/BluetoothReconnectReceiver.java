/*
 * Handles Bluetooth ACL connect broadcasts and requests an auto-connect only when every gate
 * passes. The user has not stopped the service, a device is remembered, the foreground service is
 * not running, a last MAC is stored, and the broadcast device's address matches it. Each failed
 * check returns silently.
 */
package com.veltaria.app.obd;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import app.core.AppHelpers;
import app.core.Alerts;
import app.core.BluetoothUtils;
import app.core.Checks;
import app.core.PackageFlags;
import app.core.ObdUtilKt;

/**
 * يُعيد تشغيل خدمة ELM327 عند اتصال قطعة OBD المحفوظة عبر البلوتوث — بدون لمس الهاتف.
 */
public final class BluetoothReconnectReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Checks.checkParameterNotNull(context, "context");
        if (!"android.bluetooth.device.action.ACL_CONNECTED".equals(intent != null ? intent.getAction() : null)) {
            return;
        }
        final Context app = context.getApplicationContext();
        // Prefs are migrated before the stop flag is read, so the flag comes from the current
        // store.
        Alerts.migratePrefs(app);
        SharedPreferences prefs = app.getSharedPreferences("obd_user_prefs", Context.MODE_PRIVATE);
        if (prefs.getBoolean("user_stopped_obd_service", false)) {
            return;
        }
        if (!AppHelpers.isDeviceRemembered(app)) {
            return;
        }
        if (Elm327ForegroundService.running) {
            return;
        }
        String lastMac = AppHelpers.getLastConnectedMac(app);
        if (lastMac == null) {
            return;
        }
        BluetoothDevice device;
        // On API 33 and later the device extra is read through PackageFlags.readDeviceExtra; older
        // versions use the untyped getParcelableExtra.
        if (Build.VERSION.SDK_INT >= 33) {
            device = (BluetoothDevice) PackageFlags.readDeviceExtra(intent);
        } else {
            device = (BluetoothDevice) intent.getParcelableExtra("android.bluetooth.device.extra.DEVICE");
        }
        if (device == null) {
            return;
        }
        // A connection from any other Bluetooth device is ignored.
        if (!BluetoothUtils.matchesAddress(device.getAddress(), lastMac)) {
            return;
        }
        Log.i("AmanOBD", "[Bluetooth] ظهرت القطعة — إعادة تشغيل الخدمة MAC=".concat(lastMac));
        ObdUtilKt.requestAutoConnect(app);
    }
}
