package app.core;

import android.content.Context;
import android.media.AudioManager;
import android.os.SystemClock;
import android.view.KeyEvent;

import java.io.Closeable;

/**
 * Alerts' settings helpers plus media keys, permission and coroutine fallbacks. Subclasses are
 * EmojiCompat metadata loaders (onFailure/attachCallback).
 */
public abstract class AppUtils extends Alerts {
    /** True once the dashboard was auto-opened for the current connection. */
    public static boolean initialized;

    public abstract void onFailure(Throwable e);

    public abstract void attachCallback(FragmentHost host);

    public static int checkSelfPermission(Context context, String permission) {
        return ObdUtils.getPermissionStatus(context, permission);
    }

    public static void closeFinally(Closeable closeable, Throwable cause) {
        closeWithException(closeable, cause);
    }

    /** Days of access left as last saved in pro_access_cache; null when unknown. */
    public static Integer getDaysLeft(Context context) {
        int days = context.getSharedPreferences("pro_access_cache", 0).getInt("days_left", -1);
        return days < 0 ? null : Integer.valueOf(days);
    }

    /** Last resort for an unhandled coroutine failure: the current thread's uncaught handler. */
    public static void handleCoroutineException(Object context, Throwable exception) {
        Thread thread = Thread.currentThread();
        thread.getUncaughtExceptionHandler().uncaughtException(thread, exception);
    }

    public static int roundToInt(float value) {
        if (Float.isNaN(value)) {
            throw new IllegalArgumentException("Cannot round NaN value.");
        }
        return Math.round(value);
    }

    /** Sends a press and release of keyCode to the active media session. */
    public static void sendMediaKey(Context context, int keyCode) {
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (am == null) {
            return;
        }
        long now = SystemClock.uptimeMillis();
        am.dispatchMediaKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, keyCode, 0));
        am.dispatchMediaKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_UP, keyCode, 0));
    }
}
