/*
 * Wakes the app on boot broadcasts and on unlock. The three boot actions call IndexMessages.wake
 * and then wakeAppOnCarConnect. USER_PRESENT calls only wakeAppOnCarConnect, and only on devices
 * that are not plain phones. Any other action does nothing.
 */
package com.veltaria.app.obd;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;

import app.core.Checks;
import app.core.IndexMessages;

/**
 * يُوقظ التطبيق عند إقلاع الجهاز أو عند فتح قفل شاشة الرأس الوحدوي.
 */
public final class CarWakeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Checks.checkParameterNotNull(context, "context");
        if (intent == null) return;
        String action = intent.getAction();
        // A null action becomes "", so the switch does not throw and falls to default.
        switch (action != null ? action : "") {
            case "android.intent.action.BOOT_COMPLETED":
            case "android.intent.action.QUICKBOOT_POWERON":
            case "com.htc.intent.action.QUICKBOOT_POWERON":
                Log.i("AmanOBD", "[CarWake] " + action);
                IndexMessages.wake(context);
                Checks.wakeAppOnCarConnect(context, action);
                break;
            case "android.intent.action.USER_PRESENT": {
                PackageManager pm = context.getPackageManager();
                // على الهاتف العادي (بلا automotive ومع telephony) نتجاهل فتح القفل.
                boolean phoneOnly =
                    !pm.hasSystemFeature("android.hardware.type.automotive")
                        && pm.hasSystemFeature("android.hardware.telephony");
                if (phoneOnly) return;
                Log.i("AmanOBD", "[CarWake] USER_PRESENT (head unit)");
                Checks.wakeAppOnCarConnect(context, action);
                break;
            }
            default:
                break;
        }
    }
}
