/*
 * Takes the item chosen in the radio picker as a LaunchEntry, records in media_bar_prefs which app
 * plays radio, then asks the dashboard activity to open it; the returned Unit is the picker's only
 * result.
 */
package app.core;

import com.veltaria.app.DashboardActivity;

/** The radio picker's choice: saves the picked app as the radio app and opens it. */
public final class ReportTask implements Transformer {
    public final DashboardActivity activity;
    public final int kind;

    public ReportTask(DashboardActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public Object transform(Object item) {
        LaunchEntry entry = (LaunchEntry) item;
        String activityKey = entry.componentName();
        android.content.SharedPreferences.Editor editor = activity.getApplicationContext()
                .getSharedPreferences("media_bar_prefs", 0).edit();
        // The component name is stored when the entry has one, else the package name; the other
        // key is not removed, so any earlier value under it stays.
        if (activityKey != null) {
            editor.putString("radio_activity_key", activityKey);
        } else {
            editor.putString("radio_pkg", entry.packageName);
        }
        // apply updates the in-memory preferences at once and writes to disk later, and this
        // happens before the app is opened.
        editor.apply();
        activity.openRadioApp();
        return UnitObject.INSTANCE;
    }
}
