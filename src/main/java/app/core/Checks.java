package app.core;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * ObdUtils under the name most callers use, plus the few checks and the trip-log lock it lacks.
 */
public abstract class Checks extends ObdUtils {
    /** Guards the read-merge-write of trip_log_store/records_json. */
    public static final Object tripLogLock = new Object();

    public static void checkArgument(String message, boolean condition) {
        if (!condition) {
            throw new IllegalArgumentException(message);
        }
    }

    public static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }

    /** Local time as yyyy-MM-dd HH:mm:ss, for the CSV trip export. */
    public static String formatTimestamp(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(millis));
    }
}
