package app.core;

import android.content.Context;

/** Connection flags: the user's stop (blocks auto-connect) and whether a session is live. */
public final class ConnectionPrefs {
    public static volatile boolean sessionActive;

    private ConnectionPrefs() {
    }

    public static void setUserStopped(Context context, boolean stopped) {
        context.getApplicationContext().getSharedPreferences("obd_user_prefs", 0).edit()
                .putBoolean("user_stopped_obd_service", stopped).apply();
    }
}
