package app.core;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Process-wide diagnostics held in volatile statics. Each field is read and written on its own; no
 * lock spans several fields. They hold the current trip, which the service updates each poll:
 * errorCount top speed, warningCount top RPM, totalDelayMs/sampleCount RPM sum and samples,
 * lastCode top coolant, scaleFactor metres driven, maxDelayMs engine-on time, enabled engine
 * running, level idle polls, debugMode trip ended, sink the trip-start job, the levels the last
 * alert levels (cpu speed, memory coolant, network RPM, storage fuel, overall battery).
 */
public abstract class LogState {
    public static volatile BatteryState overallLevel = BatteryState.NORMAL;
    public static volatile AlertLevel cpuLevel = AlertLevel.NORMAL;
    public static volatile AlertLevel memoryLevel = AlertLevel.NORMAL;
    public static volatile AlertLevel networkLevel = AlertLevel.NORMAL;
    public static volatile AlertLevel storageLevel = AlertLevel.NORMAL;
    public static volatile long startTimeMs = 0;
    public static volatile boolean enabled = false;
    public static volatile int level = 0;
    public static volatile long firstEventMs = 0;
    public static volatile long lastEventMs = 0;
    public static volatile double scaleFactor = 0.0;
    public static volatile boolean debugMode = false;
    public static volatile ObdTask sink = null;
    public static volatile ArrayList events = new ArrayList();
    public static volatile int errorCount;
    public static volatile int warningCount;
    public static volatile long totalDelayMs;
    public static volatile int sampleCount;
    public static volatile Integer lastCode;
    public static volatile long maxDelayMs;

    /**
     * Ordinal 0 maps to NORMAL, 1 and 3 to WARNING, and 2 and 4 to CRITICAL; any other ordinal
     * throws UnknownModeException.
     */
    public static AlertLevel mapLevel(BatteryState mode) {
        int ordinal = mode.ordinal();
        if (ordinal != 0) {
            if (ordinal != 1) {
                if (ordinal == 2) {
                    return AlertLevel.CRITICAL;
                }
                if (ordinal != 3) {
                    if (ordinal == 4) {
                        return AlertLevel.CRITICAL;
                    }
                    throw new UnknownModeException();
                }
            }
            return AlertLevel.WARNING;
        }
        return AlertLevel.NORMAL;
    }

    public static ObdReading snapshot(long elapsed) {
        // Integer average with 0 when there are no samples, e.g. 900 ms over 4 samples gives 225.
        int avgDelay = sampleCount > 0 ? (int) (totalDelayMs / sampleCount) : 0;
        long uptime = 0L;
        // Uptime stays 0 until a start time is set, and also when elapsed is earlier than the
        // start.
        if (startTimeMs > 0) {
            long delta = elapsed - startTimeMs;
            if (delta >= 0) {
                uptime = delta;
            }
        }
        long maxDelay = maxDelayMs;
        // Worst delay is capped at uptime, e.g. a max of 5000 with an uptime of 3000 reports 3000.
        long worst = maxDelay > uptime ? uptime : maxDelay;
        // Divides scaleFactor by 1000, so 2500.0 yields 2.5.
        float avgEntropy = (float) (scaleFactor / 1000.0d);
        return new ObdReading(errorCount, warningCount, avgDelay, lastCode, sampleCount, uptime, worst, avgEntropy, ListUtils.toList(events));
    }

    /**
     * Clears only events and levels; counters, delays and timestamps keep their values.
     */
    public static void reset() {
        events = new ArrayList();
        overallLevel = BatteryState.NORMAL;
        cpuLevel = AlertLevel.NORMAL;
        memoryLevel = AlertLevel.NORMAL;
        networkLevel = AlertLevel.NORMAL;
        storageLevel = AlertLevel.NORMAL;
    }

    public static void log(long timestamp, String subject, AlertLevel source, AlertLevel severity, String detail) {
        AlertLevel level = source;
        // NORMAL is never logged, and other levels are logged only when their ordinal exceeds the
        // severity's.
        if (level == AlertLevel.NORMAL) {
            return;
        }
        if (level.ordinal() <= severity.ordinal()) {
            return;
        }
        // A non-blank detail replaces the description, while the subject is still stored as the
        // event subject.
        String desc = subject;
        if (detail != null) {
            if (StringUtils.isBlank(detail)) {
                detail = null;
            }
            if (detail != null) {
                desc = detail;
            }
        }
        // Locale.ROOT keeps labels the same whatever the device locale.
        String string = level.name();
        String displayLabel = string.toLowerCase(Locale.ROOT);
        app.core.ObdUtils.checkNotNullExpression(displayLabel, "toLowerCase(...)");
        events.add(new TripEvent(timestamp, subject, displayLabel, desc, null));
    }
}
