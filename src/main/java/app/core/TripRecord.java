/*
 * Holds a trip summary: start and end times, speed, rpm and coolant peaks, durations, distance and
 * a list of events. It has value-based equality and hashing and a readable string form.
 */
package app.core;

import java.util.List;

public final class TripRecord {
    public final long startedAtMs;

    public final long endedAtMs;

    public final int maxSpeedKmh;

    public final int maxRpm;

    public final int avgRpm;

    /**
     * May be null. equals compares it null-safely, and hashCode uses 0 for null.
     */
    public final Integer maxCoolantCelsius;

    public final long durationMs;

    public final long engineRunningMs;

    public final float distanceKm;

    /**
     * Must not be null, which the constructor checks. Equality and hashing depend on the list's
     * own equals and hashCode.
     */
    public final List events;

    public TripRecord(long startedAtMs, long endedAtMs, int maxSpeedKmh, int maxRpm, int avgRpm, Integer maxCoolantCelsius, long durationMs, long engineRunningMs, float distanceKm, List events) {
        ObdUtils.checkParameterNotNull(events, "events");
        this.startedAtMs = startedAtMs;
        this.endedAtMs = endedAtMs;
        this.maxSpeedKmh = maxSpeedKmh;
        this.maxRpm = maxRpm;
        this.avgRpm = avgRpm;
        this.maxCoolantCelsius = maxCoolantCelsius;
        this.durationMs = durationMs;
        this.engineRunningMs = engineRunningMs;
        this.distanceKm = distanceKm;
        this.events = events;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof TripRecord)) {
            return false;
        }
        TripRecord tripRecord = (TripRecord) obj;
        // distanceKm is compared with Float.compare, so NaN equals NaN while 0.0 and -0.0 differ.
        return this.startedAtMs == tripRecord.startedAtMs && this.endedAtMs == tripRecord.endedAtMs && this.maxSpeedKmh == tripRecord.maxSpeedKmh && this.maxRpm == tripRecord.maxRpm && this.avgRpm == tripRecord.avgRpm && ObdUtils.equalsNullSafe(this.maxCoolantCelsius, tripRecord.maxCoolantCelsius) && this.durationMs == tripRecord.durationMs && this.engineRunningMs == tripRecord.engineRunningMs && Float.compare(this.distanceKm, tripRecord.distanceKm) == 0 && ObdUtils.equalsNullSafe(this.events, tripRecord.events);
    }

    @Override
    public final int hashCode() {
        int coolantHash;
        // Starts from startedAtMs's hash times 31 plus endedAtMs's hash, multiplies that by 31,
        // then folds in maxSpeedKmh, maxRpm and avgRpm.
        int countersHash = HashUtils.hashInt(this.avgRpm, HashUtils.hashInt(this.maxRpm, HashUtils.hashInt(this.maxSpeedKmh, (Long.hashCode(this.endedAtMs) + Long.hashCode(this.startedAtMs) * 31) * 31, 31), 31), 31);
        Integer num = this.maxCoolantCelsius;
        if (num == null) {
            coolantHash = 0;
        } else {
            coolantHash = num.hashCode();
        }
        // The chain continues through coolant, durationMs, engineRunningMs and distanceKm, and the
        // events list's hash is added last without being multiplied.
        return this.events.hashCode() + HashUtils.combine((Long.hashCode(this.engineRunningMs) + ((Long.hashCode(this.durationMs) + ((countersHash + coolantHash) * 31)) * 31)) * 31, this.distanceKm, 31);
    }

    @Override
    public final String toString() {
        return "TripRecord(startedAtMs=" + this.startedAtMs + ", endedAtMs=" + this.endedAtMs + ", maxSpeedKmh=" + this.maxSpeedKmh + ", maxRpm=" + this.maxRpm + ", avgRpm=" + this.avgRpm + ", maxCoolantCelsius=" + this.maxCoolantCelsius + ", durationMs=" + this.durationMs + ", engineRunningMs=" + this.engineRunningMs + ", distanceKm=" + this.distanceKm + ", events=" + this.events + ")";
    }
}
