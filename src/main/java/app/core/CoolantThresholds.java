/*
 * Immutable pair of a warning threshold and a critical threshold, with value-based equality,
 * hashing and text form.
 */
package app.core;

public final class CoolantThresholds {
    public final int criticalThreshold;
    public final int warningThreshold;

    /**
     * Arguments come in warning-then-critical order, and no ordering between the two values is
     * checked.
     */
    public CoolantThresholds(int warningThreshold, int criticalThreshold) {
        this.warningThreshold = warningThreshold;
        this.criticalThreshold = criticalThreshold;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof CoolantThresholds)) {
            return false;
        }
        CoolantThresholds coolantThresholds = (CoolantThresholds) other;
        return this.warningThreshold == coolantThresholds.warningThreshold
                && this.criticalThreshold == coolantThresholds.criticalThreshold;
    }

    @Override
    public final int hashCode() {
        // Integer.hashCode returns the value itself, so warning 90 with critical 110 hashes to
        // 90*31+110 = 2900, and equal pairs always hash alike.
        return Integer.hashCode(this.criticalThreshold) + (Integer.hashCode(this.warningThreshold) * 31);
    }

    @Override
    public final String toString() {
        return "CoolantThresholds(warningC=" + this.warningThreshold + ", criticalC=" + this.criticalThreshold + ")";
    }
}
