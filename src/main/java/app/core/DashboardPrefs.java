package app.core;

import android.content.Context;

/** The dashboard's stored switches. */
public final class DashboardPrefs {
    private DashboardPrefs() {
    }

    /** True once the free-mode upgrade banner was hidden; it shows by default. */
    public static boolean isUpgradeBannerHidden(Context context) {
        return context.getSharedPreferences("dashboard_presentation", Context.MODE_PRIVATE)
                .getBoolean("upgrade_banner_hidden", false);
    }
}
