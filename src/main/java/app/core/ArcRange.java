/*
 * Immutable value pairing an arc's start angle with its sweep. Two ranges are equal only when both
 * floats match under Float.compare, so equals and hashCode agree.
 */
package app.core;

/** The arc a gauge style draws on: start angle and sweep, in degrees. */
public final class ArcRange {
    public final float start;
    public final float sweep;

    public ArcRange(float start, float sweep) {
        this.start = start;
        this.sweep = sweep;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ArcRange)) {
            return false;
        }
        ArcRange arc = (ArcRange) other;
        // Float.compare treats NaN as equal to NaN and 0.0 as different from -0.0, unlike ==.
        return Float.compare(start, arc.start) == 0 && Float.compare(sweep, arc.sweep) == 0;
    }

    @Override
    public int hashCode() {
        // Folds both angle hashes together with the usual multiplier 31.
        return Float.hashCode(start) * 31 + Float.hashCode(sweep);
    }
}
