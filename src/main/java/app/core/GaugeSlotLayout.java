/*
 * Immutable value giving one gauge slot's left, top, width and height as floats plus a visibility
 * flag, with value equality and hashing over all six fields.
 */
package app.core;

public final class GaugeSlotLayout {
    public final GaugeId slotId;
    public final float leftPct;
    public final float topPct;
    public final float widthPct;
    public final float heightPct;
    public final boolean visible;

    public GaugeSlotLayout(GaugeId id, float leftPct, float topPct, float widthPct, float heightPct, boolean visible) {
        // The id must not be null, because hashCode calls slotId.hashCode() without a check.
        ObdUtils.checkParameterNotNull(id, "id");
        this.slotId = id;
        this.leftPct = leftPct;
        this.topPct = topPct;
        this.widthPct = widthPct;
        this.heightPct = heightPct;
        this.visible = visible;
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof GaugeSlotLayout)) {
            return false;
        }
        GaugeSlotLayout that = (GaugeSlotLayout) o;
        // Ids are compared by reference, so two layouts match only when they hold the very same
        // GaugeId instance.
        if (this.slotId != that.slotId) {
            return false;
        }
        // Float.compare treats NaN as equal to NaN and tells 0.0f from -0.0f, which plain == would
        // not.
        if (Float.compare(this.leftPct, that.leftPct) != 0) {
            return false;
        }
        if (Float.compare(this.topPct, that.topPct) != 0) {
            return false;
        }
        if (Float.compare(this.widthPct, that.widthPct) != 0) {
            return false;
        }
        if (Float.compare(this.heightPct, that.heightPct) != 0) {
            return false;
        }
        return this.visible == that.visible;
    }

    public int hashCode() {
        // Folds the id hash and the four floats in field order, each combine step taking the
        // running value, a float and 31, then adds the visibility hash with no final multiply.
        return Boolean.hashCode(this.visible) + HashUtils.combine(HashUtils.combine(HashUtils.combine(HashUtils.combine(this.slotId.hashCode() * 31, this.leftPct, 31), this.topPct, 31), this.widthPct, 31), this.heightPct, 31);
    }

    public String toString() {
        return "GaugeSlotLayout(id=" + slotId + ", leftPct=" + leftPct + ", topPct=" + topPct + ", widthPct=" + widthPct + ", heightPct=" + heightPct + ", visible=" + visible + ")";
    }
}
