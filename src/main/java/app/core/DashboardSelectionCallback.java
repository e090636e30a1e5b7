/*
 * Stores an app chosen in a picker into the private "media_bar_prefs" preferences of the
 * dashboard's application context. It then passes the four label views to
 * DashboardActivity.saveMediaSettings. Kind 0 sets a navigation app and kind 2 a video app. Kinds
 * 1 and 4 run the same radio branch, and kind 3 and every unmatched kind run the same music
 * branch. Each key is written through its own editor and apply() call.
 */
package app.core;

import android.widget.TextView;

import com.veltaria.app.DashboardActivity;

/**
 * One selection handler per picker. kind chooses which "media_bar_prefs" keys receive the chosen
 * LaunchEntry. Every branch then refreshes the settings and returns UnitObject.INSTANCE.
 */
public final class DashboardSelectionCallback implements Transformer {
    public final DashboardActivity activity;
    public final TextView customText;
    public final TextView musicText;
    public final TextView radioText;
    public final TextView videoText;
    public final int kind;

    /**
     * kind selects the preference branch in transform; values outside 0 to 4 behave like 3.
     */
    public DashboardSelectionCallback(DashboardActivity dashboardActivity, TextView radioText, TextView musicText, TextView videoText, TextView customText, int i) {
        this.kind = i;
        this.activity = dashboardActivity;
        this.radioText = radioText;
        this.musicText = musicText;
        this.videoText = videoText;
        this.customText = customText;
    }

    @Override // app.core.Transformer
    public final Object transform(Object obj) {
        // The cast fails with ClassCastException if obj is not a LaunchEntry.
        LaunchEntry entry = (LaunchEntry) obj;
        switch (this.kind) {
            case 0: {
                boolean visible = DashboardActivity.isVisible;
                ObdUtils.checkParameterNotNull(entry, "entry");
                DashboardActivity dashboardActivity = this.activity;
                ObdUtils.checkParameterNotNull(dashboardActivity, "context");
                // Stores the package first, then sets nav_app to CUSTOM alongside it.
                dashboardActivity.getApplicationContext().getSharedPreferences("media_bar_prefs", 0).edit().putString("nav_custom_pkg", entry.packageName).apply();
                dashboardActivity.getApplicationContext().getSharedPreferences("media_bar_prefs", 0).edit().putString("nav_app", "CUSTOM").apply();
                DashboardActivity.saveMediaSettings(dashboardActivity, this.radioText, this.musicText, this.videoText, this.customText);
                return UnitObject.INSTANCE;
            }
            case 1: {
                boolean visible = DashboardActivity.isVisible;
                ObdUtils.checkParameterNotNull(entry, "entry");
                // The component name is preferred when the entry has one; otherwise only the
                // package is stored. Only one of the two radio keys is written, so the other keeps
                // its earlier value.
                String activityKey = entry.componentName();
                DashboardActivity dashboardActivity = this.activity;
                if (activityKey != null) {
                    ObdUtils.checkParameterNotNull(dashboardActivity, "context");
                    dashboardActivity.getApplicationContext().getSharedPreferences("media_bar_prefs", 0).edit().putString("radio_activity_key", activityKey).apply();
                } else {
                    ObdUtils.checkParameterNotNull(dashboardActivity, "context");
                    dashboardActivity.getApplicationContext().getSharedPreferences("media_bar_prefs", 0).edit().putString("radio_pkg", entry.packageName).apply();
                }
                // apply() updates the in-memory preferences at once and writes to disk in the
                // background. Reads of media_bar_prefs made after these writes therefore see the
                // new values.
                DashboardActivity.saveMediaSettings(dashboardActivity, this.radioText, this.musicText, this.videoText, this.customText);
                return UnitObject.INSTANCE;
            }
            case 2: {
                boolean visible = DashboardActivity.isVisible;
                ObdUtils.checkParameterNotNull(entry, "entry");
                DashboardActivity dashboardActivity = this.activity;
                ObdUtils.checkParameterNotNull(dashboardActivity, "context");
                // The video branch stores only the package name; no activity key and no CUSTOM
                // marker are written.
                dashboardActivity.getApplicationContext().getSharedPreferences("media_bar_prefs", 0).edit().putString("video_pkg", entry.packageName).apply();
                DashboardActivity.saveMediaSettings(dashboardActivity, this.radioText, this.musicText, this.videoText, this.customText);
                return UnitObject.INSTANCE;
            }
            case 3: {
                boolean visible = DashboardActivity.isVisible;
                ObdUtils.checkParameterNotNull(entry, "entry");
                String custom = entry.packageName;
                String activityKey = entry.componentName();
                DashboardActivity dashboardActivity = this.activity;
                ObdUtils.checkParameterNotNull(dashboardActivity, "context");
                // componentName() may be null here, and SharedPreferences treats putString with
                // null as removing music_activity_key. The package and the CUSTOM marker follow in
                // separate apply() calls.
                dashboardActivity.getApplicationContext().getSharedPreferences("media_bar_prefs", 0).edit().putString("music_activity_key", activityKey).apply();
                dashboardActivity.getApplicationContext().getSharedPreferences("media_bar_prefs", 0).edit().putString("music_custom_pkg", custom).apply();
                ObdUtils.checkParameterNotNull(dashboardActivity, "context");
                dashboardActivity.getApplicationContext().getSharedPreferences("media_bar_prefs", 0).edit().putString("music_app", "CUSTOM").apply();
                DashboardActivity.saveMediaSettings(dashboardActivity, this.radioText, this.musicText, this.videoText, this.customText);
                return UnitObject.INSTANCE;
            }
            case 4: {
                boolean visible = DashboardActivity.isVisible;
                ObdUtils.checkParameterNotNull(entry, "entry");
                String activityKey = entry.componentName();
                DashboardActivity dashboardActivity = this.activity;
                // Same radio branch as kind 1.
                if (activityKey != null) {
                    ObdUtils.checkParameterNotNull(dashboardActivity, "context");
                    dashboardActivity.getApplicationContext().getSharedPreferences("media_bar_prefs", 0).edit().putString("radio_activity_key", activityKey).apply();
                } else {
                    ObdUtils.checkParameterNotNull(dashboardActivity, "context");
                    dashboardActivity.getApplicationContext().getSharedPreferences("media_bar_prefs", 0).edit().putString("radio_pkg", entry.packageName).apply();
                }
                DashboardActivity.saveMediaSettings(dashboardActivity, this.radioText, this.musicText, this.videoText, this.customText);
                return UnitObject.INSTANCE;
            }
            default: {
                boolean visible = DashboardActivity.isVisible;
                ObdUtils.checkParameterNotNull(entry, "entry");
                String custom = entry.packageName;
                String activityKey = entry.componentName();
                DashboardActivity dashboardActivity = this.activity;
                ObdUtils.checkParameterNotNull(dashboardActivity, "context");
                // Same music branch as kind 3, used for every kind not matched above.
                dashboardActivity.getApplicationContext().getSharedPreferences("media_bar_prefs", 0).edit().putString("music_activity_key", activityKey).apply();
                dashboardActivity.getApplicationContext().getSharedPreferences("media_bar_prefs", 0).edit().putString("music_custom_pkg", custom).apply();
                ObdUtils.checkParameterNotNull(dashboardActivity, "context");
                dashboardActivity.getApplicationContext().getSharedPreferences("media_bar_prefs", 0).edit().putString("music_app", "CUSTOM").apply();
                DashboardActivity.saveMediaSettings(dashboardActivity, this.radioText, this.musicText, this.videoText, this.customText);
                return UnitObject.INSTANCE;
            }
        }
    }
}
