package app.core;

import android.app.Service;
import android.content.Context;
import android.content.IntentFilter;

import androidx.core.content.ContextCompat;

/**
 * Process-wide setup done when the ELM327 service is created: SCREEN_ON can only be received by
 * a receiver registered at runtime, so ScreenOnReceiver is registered here once.
 */
public final class ServiceBootstrap {
    private static ScreenOnReceiver screenOnReceiver;

    private ServiceBootstrap() {
    }

    public static synchronized void attach(Service service) {
        if (screenOnReceiver != null) return;
        screenOnReceiver = new ScreenOnReceiver();
        Context app = service.getApplicationContext();
        ContextCompat.registerReceiver(app, screenOnReceiver, new IntentFilter("android.intent.action.SCREEN_ON"),
                ContextCompat.RECEIVER_NOT_EXPORTED);
    }
}
