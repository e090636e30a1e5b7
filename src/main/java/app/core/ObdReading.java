package app.core;

import java.util.Collections;
import java.util.List;

/**
 * Statistics of the current trip (LogState.snapshot): fuelAmount is the top speed (km/h),
 * peakValue the top RPM, eventCount the average RPM, averageValue the highest coolant
 * temperature, sampleCount the RPM samples, idleTimeMs the engine-running time and samples the
 * trip's alert events.
 */
public final class ObdReading {
    public static final ObdReading EMPTY = new ObdReading(0, 0, 0, null, 0, 0L, 0L, 0.0F, Collections.emptyList());

    public final int fuelAmount;
    public final int peakValue;
    public final int eventCount;
    public final Integer averageValue;
    public final int sampleCount;
    public final long durationMs;
    public final long idleTimeMs;
    public final float distanceKm;
    public final List samples;

    public ObdReading(int fuelAmount, int peakValue, int eventCount, Integer averageValue, int sampleCount,
                      long durationMs, long idleTimeMs, float distanceKm, List samples) {
        this.fuelAmount = fuelAmount;
        this.peakValue = peakValue;
        this.eventCount = eventCount;
        this.averageValue = averageValue;
        this.sampleCount = sampleCount;
        this.durationMs = durationMs;
        this.idleTimeMs = idleTimeMs;
        this.distanceKm = distanceKm;
        this.samples = samples;
    }
}
