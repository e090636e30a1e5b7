/*
 * Immutable drawing style for a gauge. It holds an arc range, track width, needle, zone, glow and
 * double-ring flags, color resource ids, a vertical center factor, a radius factor and a value
 * text size. The constructor's last argument is a bitmask that swaps chosen arguments for
 * defaults. equals and hashCode cover every field.
 */
package app.core;

import com.veltaria.app.R;

public final class GaugeStyleSpec {
    public final ArcRange arc;
    public final float trackWidth;
    public final boolean showNeedle;
    public final boolean showZones;
    public final boolean glow;
    public final int glowColorRes;
    public final int accentRes;
    public final float cyFactor;
    public final float radiusFactor;
    public final float valueTextSize;
    public final boolean doubleRing;

    /**
     * defaultsMask bits: 0x20 replaces glowColorRes and 0x40 replaces accentRes with
     * R.color.gauge_accent, 0x80 sets cyFactor to 0.5, and 0x400 forces doubleRing to false. No
     * other bit is read. Example: mask 0xA0 is 0x80 plus 0x20, so it keeps accentRes and
     * doubleRing as passed but uses gauge_accent for the glow and 0.5 for cyFactor.
     */
    public GaugeStyleSpec(ArcRange arcRange, float trackWidth, boolean showNeedle, boolean showZones, boolean glow, int glowColorRes, int accentRes, float cyFactor, float valueTextSize, boolean doubleRing, int defaultsMask) {
        glowColorRes = (defaultsMask & 0x20) != 0 ? R.color.gauge_accent : glowColorRes;
        accentRes = (defaultsMask & 0x40) != 0 ? R.color.gauge_accent : accentRes;
        cyFactor = (defaultsMask & 0x80) != 0 ? 0.5f : cyFactor;
        doubleRing = (defaultsMask & 0x400) != 0 ? false : doubleRing;
        this.arc = arcRange;
        this.trackWidth = trackWidth;
        this.showNeedle = showNeedle;
        this.showZones = showZones;
        this.glow = glow;
        this.glowColorRes = glowColorRes;
        this.accentRes = accentRes;
        this.cyFactor = cyFactor;
        // Not taken from any argument, so it is 0.42 for every instance, yet it is still compared
        // in equals and hashed.
        this.radiusFactor = 0.42f;
        this.valueTextSize = valueTextSize;
        this.doubleRing = doubleRing;
    }

    @Override
    public final boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof GaugeStyleSpec)) {
            return false;
        }
        GaugeStyleSpec other = (GaugeStyleSpec)object;
        if (!this.arc.equals(other.arc)) {
            return false;
        }
        // Float.compare rather than == makes NaN equal to NaN and tells 0.0 apart from -0.0,
        // matching Float.equals.
        if (Float.compare(this.trackWidth, other.trackWidth) != 0) {
            return false;
        }
        if (this.showNeedle != other.showNeedle) {
            return false;
        }
        if (this.showZones != other.showZones) {
            return false;
        }
        if (this.glow != other.glow) {
            return false;
        }
        if (this.glowColorRes != other.glowColorRes) {
            return false;
        }
        if (this.accentRes != other.accentRes) {
            return false;
        }
        if (Float.compare(this.cyFactor, other.cyFactor) != 0) {
            return false;
        }
        if (Float.compare(this.radiusFactor, other.radiusFactor) != 0) {
            return false;
        }
        if (Float.compare(this.valueTextSize, other.valueTextSize) != 0) {
            return false;
        }
        return this.doubleRing == other.doubleRing;
    }

    @Override
    public final int hashCode() {
        int n = this.arc.hashCode();
        // HashUtils calls are chained in the same field order as equals, each folding the running
        // value with multiplier 31. The doubleRing hash is added last.
        return Boolean.hashCode(this.doubleRing) + HashUtils.combine(HashUtils.combine(HashUtils.combine(HashUtils.hashInt(this.accentRes, HashUtils.hashInt(this.glowColorRes, HashUtils.hashBoolean(HashUtils.hashBoolean(HashUtils.hashBoolean(HashUtils.combine(n * 31, this.trackWidth, 31), 31, this.showNeedle), 31, this.showZones), 31, this.glow), 31), 31), this.cyFactor, 31), this.radiusFactor, 31), this.valueTextSize, 31);
    }

    @Override
    public final String toString() {
        return "StyleSpec(arc=" + this.arc + ", trackWidth=" + this.trackWidth + ", showNeedle=" + this.showNeedle + ", showZones=" + this.showZones + ", glow=" + this.glow + ", glowColorRes=" + this.glowColorRes + ", accentRes=" + this.accentRes + ", cyFactor=" + this.cyFactor + ", radiusFactor=" + this.radiusFactor + ", valueTextSize=" + this.valueTextSize + ", doubleRing=" + this.doubleRing + ")";
    }
}
