/*
 * Holds the battery, coolant and speed banner TextViews as one immutable value, with equality,
 * hashing and a text form all built from the three fields.
 */
package app.core;

import android.widget.TextView;

public final class AlertViews {
    public final TextView bannerBattery;

    public final TextView bannerCoolant;

    public final TextView bannerSpeed;

    public AlertViews(TextView bannerBattery, TextView bannerCoolant, TextView bannerSpeed) {
        super();
        this.bannerBattery = bannerBattery;
        this.bannerCoolant = bannerCoolant;
        this.bannerSpeed = bannerSpeed;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof AlertViews)) {
            return false;
        }
        AlertViews alertViews = (AlertViews) other;
        // Each field is compared with a null-tolerant helper, in the order battery, coolant,
        // speed, and the first mismatch returns false.
        if (!ObdUtils.equalsNullSafe(bannerBattery, alertViews.bannerBattery)) {
            return false;
        }
        if (!ObdUtils.equalsNullSafe(bannerCoolant, alertViews.bannerCoolant)) {
            return false;
        }
        if (!ObdUtils.equalsNullSafe(bannerSpeed, alertViews.bannerSpeed)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // hashCode calls hashCode on every field directly, so it needs all three views to be
        // non-null, even though equals tolerates nulls.
        int result = bannerBattery.hashCode();
        result = result * 31 + bannerCoolant.hashCode();
        result = result * 31 + bannerSpeed.hashCode();
        return result;
    }

    @Override
    public final String toString() {
        // Each view is shown through its own toString.
        return "AlertViews(bannerBattery=" + bannerBattery + ", bannerCoolant=" + bannerCoolant + ", bannerSpeed=" + bannerSpeed + ")";
    }
}
