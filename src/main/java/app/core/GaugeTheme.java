package app.core;

import com.veltaria.app.R;

/**
 * The gauge look chosen in display settings or by swiping, stored by key under
 * gauge_theme_prefs/theme; ObdUtils.applyGaugeStyle maps the ordinal to a DisplayStyle.
 */
public enum GaugeTheme {
    TABLOH("tabloh", R.string.gauge_theme_tabloh),
    CLASSIC("classic", R.string.gauge_theme_classic),
    SPORT("sport", R.string.gauge_theme_sport),
    HUD("hud", R.string.gauge_theme_hud),
    LUXURY("luxury", R.string.gauge_theme_luxury),
    AMAN("aman", R.string.gauge_theme_aman);

    public final String key;
    public final int labelRes;

    GaugeTheme(String key, int labelRes) {
        this.key = key;
        this.labelRes = labelRes;
    }

    /** Stores the theme; version 2 is the format the factory reset writes. */
    public static void save(android.content.Context context, GaugeTheme theme) {
        context.getSharedPreferences("gauge_theme_prefs", 0).edit().putString("theme", theme.key).putInt("theme_version", 2).apply();
    }
}
