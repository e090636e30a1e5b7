/*
 * Routes clicks from the dashboard's dialogs to the matching action. The action code given at
 * construction picks the branch, and inside list dialogs the clicked index i picks the option. The
 * actions cover subscription and notification-listener screens, oil-mark resets, units, speed
 * source, backup and restore menus, media bar options, the auto-open flag, choosing a trip-report
 * period, factory reset and clearing the trip log. Some branches build further dialogs that reuse
 * this class: action 11 shows a confirmation whose positive button gets a listener with action 12,
 * which runs the default branch. State is shared through SharedPreferences stores and static
 * fields on AppHelpers.
 */
package app.core;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.veltaria.app.DashboardActivity;
import com.veltaria.app.R;
import com.veltaria.app.SubscriptionActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Handles the choices of the dashboard's dialogs; {@code action} selects which dialog this listener serves.
 */
public final class DashboardClickListener2 implements DialogInterface.OnClickListener {
    /**
     * Selects the switch branch in onClick. Codes 0 to 11 have their own cases, and any other
     * value, such as the 12 used by the clear-trip confirmation, runs the default branch that
     * removes stored trip records.
     */
    public final int action;
    public final DashboardActivity activity;

    public DashboardClickListener2(DashboardActivity dashboardActivity, int i) {
        this.action = i;
        this.activity = dashboardActivity;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        // i is the clicked item index for list dialogs or the button constant for button dialogs;
        // cases 0, 2, 6, 8, 10, 11 and default ignore it.
        switch (this.action) {
            case 0:
                Context context = this.activity;
                context.startActivity(new Intent(context, SubscriptionActivity.class));
                return;
            case 1:
                DashboardActivity activity = this.activity;
                // Index 0 resets only the engine mark and 1 only the gearbox; any other index, for
                // example 2, resets both.
                if (i == 0) {
                    VehicleUtils.resetFromTemplate(activity, Item.ENGINE);
                } else if (i != 1) {
                    VehicleUtils.resetFromTemplate(activity, Item.ENGINE);
                    VehicleUtils.resetFromTemplate(activity, Item.GEARBOX);
                } else {
                    VehicleUtils.resetFromTemplate(activity, Item.GEARBOX);
                }
                // Toast duration 1 is Toast.LENGTH_LONG and 0 is Toast.LENGTH_SHORT, here and
                // below.
                Toast.makeText(activity, R.string.oil_mark_changed_done, 1).show();
                // Re-renders the dashboard after the reset, falling back to ObdSnapshot.EMPTY when
                // the view model holds no snapshot yet, so renderSnapshot never receives null.
                ObdSnapshot snapshot = (ObdSnapshot) activity.getDashboardViewModel().latestSnapshot.getValue();
                if (snapshot == null) {
                    snapshot = ObdSnapshot.EMPTY;
                }
                activity.renderSnapshot(snapshot);
                return;
            case 2:
                Context context2 = this.activity;
                ObdUtils.checkParameterNotNull(context2, "context");
                // Opens the system screen where notification-listener access is granted;
                // FLAG_ACTIVITY_NEW_TASK starts it in its own task.
                Intent intent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context2.startActivity(intent);
                return;
            case 3:
                // Index 1 picks imperial; every other index, including 0, picks metric, and the
                // toast text follows the same test.
                UnitSystem unitSystem = i == 1 ? UnitSystem.IMPERIAL : UnitSystem.METRIC;
                DashboardActivity activity2 = this.activity;
                AppUtils.setUnitSystem(activity2, unitSystem);
                // The choice is saved first, then gaugeViews is restyled and the theme reapplied;
                // gaugeViews must already be built, otherwise throwUninitialized is called and the
                // click ends in an exception.
                GaugeViewSet gaugeViews = activity2.gaugeViews;
                if (gaugeViews == null) {
                    ObdUtils.throwUninitialized("gaugeViews");
                    throw null;
                }
                ObdUtils.applyGaugeStyle(activity2, gaugeViews);
                activity2.applyTheme();
                Toast.makeText(activity2, i == 1 ? R.string.units_changed_imperial : R.string.units_changed_metric, 0).show();
                dialogInterface.dismiss();
                return;
            case 4:
                DashboardActivity activity3 = this.activity;
                // Index 1 means OBD-only speed; any other index means GPS-preferred.
                SpeedSource speedSource = i == 1 ? SpeedSource.OBD_ONLY : SpeedSource.GPS_PREFERRED;
                ObdUtils.checkParameterNotNull(activity3, "context");
                // Persists the source's key under "source" in the speed_source_prefs store.
                activity3.getSharedPreferences("speed_source_prefs", 0).edit().putString("source", speedSource.key).apply();
                // GPS-preferred starts location tracking and refreshes the floating widget;
                // OBD-only stops the shared tracker if one exists, clears the static reference and
                // zeroes the last accuracy and time.
                if (speedSource != SpeedSource.OBD_ONLY) {
                    AppHelpers.startLocationTracking(activity3);
                    activity3.updateFloatingWidget();
                } else {
                    Scheduler scheduler = AppHelpers.locationTracker;
                    if (scheduler != null) {
                        scheduler.stop();
                    }
                    AppHelpers.locationTracker = null;
                    AppHelpers.lastLocationAccuracy = 0.0f;
                    AppHelpers.lastLocationTime = 0L;
                }
                Toast.makeText(activity3, i == 1 ? R.string.speed_source_changed_obd : R.string.speed_source_changed_gps, 1).show();
                dialogInterface.dismiss();
                return;
            case 5:
                DashboardActivity dashboardActivity = this.activity;
                // Index 0 starts a backup, 1 opens a picker for a JSON file through
                // appPickerLauncher, 2 asks for factory-reset confirmation, and other indices do
                // nothing.
                if (i == 0) {
                    BackupHelper.startBackup(dashboardActivity);
                    Toast.makeText(dashboardActivity, R.string.settings_backup_started, 0).show();
                } else if (i == 1) {
                    dashboardActivity.appPickerLauncher.launch("application/json");
                } else if (i == 2) {
                    dashboardActivity.showFactoryResetDialog();
                }
                return;
            case 6:
                DashboardActivity activity4 = this.activity;
                AppHelpers.showAppRadioPicker(activity4, new ReportTask(activity4, 12));
                return;
            case 7:
                DashboardActivity dashboardActivity2 = this.activity;
                // 0 shows or hides the media bar, 1 opens media settings, and other indices do
                // nothing.
                if (i == 0) {
                    dashboardActivity2.toggleMediaBar();
                    return;
                } else if (i == 1) {
                    dashboardActivity2.showMediaSettingsDialog();
                    return;
                } else {
                    return;
                }
            case 8:
                // Factory reset: wipe every preference store and the saved logs
                DashboardActivity activity5 = this.activity;
                List storeNames = StorageNames.storeNames;
                ObdUtils.checkParameterNotNull(activity5, "context");
                Context applicationContext = activity5.getApplicationContext();
                // Clears each preference store in the list that ListUtils.plus builds from
                // BackupHelper.backupStoreNames and StorageNames.storeNames, using the application
                // context.
                for (String str : (ArrayList<String>) ListUtils.plus(BackupHelper.backupStoreNames, StorageNames.storeNames)) {
                    applicationContext.getSharedPreferences(str, 0).edit().clear().apply();
                }
                GaugeLayoutUtils.resetLayoutPrefs(activity5);
                // Only the slot_<key> entries of gauges in GaugePidRegistry.gauges are removed
                // from gauge_slot_prefs; any other key there stays.
                SharedPreferences.Editor edit = activity5.getSharedPreferences("gauge_slot_prefs", 0).edit();
                Iterator iterator = GaugePidRegistry.gauges.iterator();
                while (iterator.hasNext()) {
                    edit.remove("slot_".concat(((GaugeId) iterator.next()).key));
                }
                edit.apply();
                Set set = LivePidPrefs.alwaysSupportedPids;
                activity5.getSharedPreferences("live_reading_prefs", 0).edit().clear().apply();
                activity5.getSharedPreferences("vehicle_profile_prefs", 0).edit().clear().apply();
                SharedPreferences.Editor themeEditor = activity5.getSharedPreferences("gauge_theme_prefs", 0).edit();
                // The theme store is not emptied but rewritten with theme "tabloh" and
                // theme_version 2.
                themeEditor.putString("theme", "tabloh").putInt("theme_version", 2).apply();
                activity5.getSharedPreferences("obd_alert_thresholds", 0).edit().clear().apply();
                activity5.getApplicationContext().getSharedPreferences("media_bar_prefs", 0).edit().clear().apply();
                // An empty locale list drops the per-app language, so the app follows the system
                // locale again.
                androidx.appcompat.app.AppCompatDelegate.setApplicationLocales(androidx.core.os.LocaleListCompat.getEmptyLocaleList());
                // ObdUtils.lock is also held by the default branch when it clears trip records;
                // commit() writes synchronously, so both record lists are gone before recreate()
                // runs.
                synchronized (ObdUtils.lock) {
                    activity5.getApplicationContext().getSharedPreferences("trip_log_store", 0).edit().remove("records_json").commit();
                }
                synchronized (ObdUtils.recordsLock) {
                    activity5.getApplicationContext().getSharedPreferences("service_log_store", 0).edit().remove("records_json").commit();
                }
                Toast.makeText(activity5, R.string.factory_reset_done, 1).show();
                // recreate() rebuilds the activity so its screens load from the cleared stores.
                activity5.recreate();
                return;
            case 9:
                // Index 0 turns auto_open_dashboard on; any other value turns it off.
                boolean z = i == 0;
                Context context3 = this.activity;
                ObdUtils.checkParameterNotNull(context3, "context");
                AppUtils.migratePrefs(context3);
                context3.getSharedPreferences("obd_user_prefs", 0).edit().putBoolean("auto_open_dashboard", z).apply();
                dialogInterface.dismiss();
                return;
            case 10:
                DashboardActivity activity6 = this.activity;
                activity6.getClass();
                // Builds one label per TripPeriod in declaration order, mapping ordinals 0 to 3 to
                // today, week, month and all; any further constant throws UnknownModeException.
                List list2 = ListUtils.toList(TripPeriod.VALUES);
                ArrayList arrayList2 = new ArrayList(ListUtils.collectionSizeOrDefault(list2));
                Iterator it = list2.iterator();
                while (it.hasNext()) {
                    TripPeriod period = (TripPeriod) it.next();
                    int ordinal = period.ordinal();
                    String str2 = null;
                    if (ordinal == 0) {
                        str2 = activity6.getString(R.string.trip_report_period_today);
                    } else if (ordinal == 1) {
                        str2 = activity6.getString(R.string.trip_report_period_week);
                    } else if (ordinal == 2) {
                        str2 = activity6.getString(R.string.trip_report_period_month);
                    } else if (ordinal == 3) {
                        str2 = activity6.getString(R.string.trip_report_period_all);
                    } else {
                        throw new UnknownModeException();
                    }
                    arrayList2.add(str2);
                }
                String[] strArr = (String[]) arrayList2.toArray(new String[0]);
                AlertDialogBuilder materialAlertDialogBuilder = new AlertDialogBuilder(activity6);
                materialAlertDialogBuilder.setTitle(R.string.trip_export_choose_period);
                // PeriodChoiceListener receives the same list2 the labels were built from, so a
                // clicked index matches the period at that position.
                materialAlertDialogBuilder.setItems((CharSequence[]) strArr, new PeriodChoiceListener(activity6, list2, 1));
                materialAlertDialogBuilder.show();
                return;
            case 11:
                DashboardActivity activity7 = this.activity;
                activity7.getClass();
                AlertDialogBuilder materialAlertDialogBuilder2 = new AlertDialogBuilder(activity7);
                materialAlertDialogBuilder2.setTitle(R.string.trip_log_clear);
                materialAlertDialogBuilder2.setMessage(R.string.trip_log_clear_confirm);
                // Confirming creates a listener with action 12, which falls into the default
                // branch; the negative button has no listener and only closes the dialog.
                materialAlertDialogBuilder2.setPositiveButton(R.string.trip_log_clear, new DashboardClickListener2(activity7, 12));
                materialAlertDialogBuilder2.setNegativeButton(R.string.action_cancel, null);
                materialAlertDialogBuilder2.show();
                return;
            // Reached for action 12 and any other unmatched code: removes records_json from
            // trip_log_store under ObdUtils.lock with a synchronous commit, then shows a short
            // toast.
            default:
                Context context4 = this.activity;
                ObdUtils.checkParameterNotNull(context4, "context");
                synchronized (ObdUtils.lock) {
                    context4.getApplicationContext().getSharedPreferences("trip_log_store", 0).edit().remove("records_json").commit();
                }
                Toast.makeText(context4, R.string.trip_log_cleared, 0).show();
                return;
        }
    }
}
