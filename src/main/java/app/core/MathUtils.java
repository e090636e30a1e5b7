package app.core;

import android.content.Context;
import kotlin.ranges.IntRange;

/**
 * PipaHelpers' unit and clamp helpers under the name most callers use, plus the few it lacks.
 */
public abstract class MathUtils extends PipaHelpers {
    /** Kotlin {@code from until until}. */
    public static IntRange range(int from, int until) {
        return intRangeUntil(from, until);
    }

    /** Seconds between two frame times in nanoseconds, never negative and at most maxSeconds. */
    public static float calculateDeltaTimeSeconds(long frameTimeNanos, long lastFrameTimeNanos, float maxSeconds) {
        float seconds = (frameTimeNanos - lastFrameTimeNanos) / 1_000_000_000f;
        return Math.max(0f, Math.min(seconds, maxSeconds));
    }

    public static String formatSpeed(Context context, int kmh) {
        return formatSpeedAnswer(context, kmh);
    }

    public static String formatTemperature(Context context, int celsius) {
        return formatTemperatureAnswer(context, celsius);
    }

    /** Fuel as a percentage of the tank, as the dashboard shows it. */
    public static String formatFuel(Context context, int percent) {
        return percent + "%";
    }
}
