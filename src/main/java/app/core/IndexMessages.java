package app.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

import androidx.core.content.ContextCompat;

import com.veltaria.app.R;

import java.io.IOException;
import java.io.Reader;
import java.io.StringWriter;

/**
 * Text for trip durations and distances, Kotlin's Reader.readText, and the runtime SCREEN_ON
 * receiver that wakes the app when the car screen turns on.
 */
public abstract class IndexMessages {
    /** The registered ScreenOnReceiver, null while none is registered. */
    static BroadcastReceiver screenOnReceiver;

    public static String formatDuration(Context context, long durationMs) {
        long minutes = durationMs / 60000L;
        long hours = minutes / 60;
        return hours > 0
                ? context.getString(R.string.pipa_duration_hours_minutes, hours, minutes % 60)
                : context.getString(R.string.pipa_duration_minutes, minutes);
    }

    /** Distance in the chosen unit system. */
    public static String formatDistance(Context context, float km) {
        return PipaHelpers.isImperialUnits(context)
                ? context.getString(R.string.pipa_distance_miles, km * 0.621371f)
                : context.getString(R.string.pipa_distance_km, km);
    }

    /** One line for the running trip: duration, distance and top speed. */
    public static String formatSnapshot(Context context, ObdReading trip) {
        return formatDuration(context, trip.durationMs) + " · " + formatDistance(context, trip.distanceKm)
                + " · " + PipaHelpers.formatSpeedAnswer(context, trip.fuelAmount);
    }

    /** Kotlin Reader.readText: the whole remaining text. */
    public static String readText(Reader reader) throws IOException {
        StringWriter out = new StringWriter();
        char[] buffer = new char[8192];
        int n;
        while ((n = reader.read(buffer)) >= 0) {
            out.write(buffer, 0, n);
        }
        return out.toString();
    }

    /**
     * SCREEN_ON is only delivered to receivers registered at runtime: keeps a ScreenOnReceiver
     * registered on the application context while auto-launch of the car screen is on.
     */
    public static synchronized void wake(Context context) {
        Context app = context.getApplicationContext();
        boolean enabled = Alerts.isAutoLaunchCarScreen(app);
        if (enabled && screenOnReceiver == null) {
            screenOnReceiver = new ScreenOnReceiver();
            ContextCompat.registerReceiver(app, screenOnReceiver,
                    new IntentFilter("android.intent.action.SCREEN_ON"), ContextCompat.RECEIVER_NOT_EXPORTED);
        } else if (!enabled && screenOnReceiver != null) {
            app.unregisterReceiver(screenOnReceiver);
            screenOnReceiver = null;
        }
    }
}
