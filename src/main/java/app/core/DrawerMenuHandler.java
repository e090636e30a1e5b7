/*
 * Routes taps on the dashboard's drawer and menu items to their actions, and passes window insets
 * on to the navigation view. onNavigationItemSelected gets the DashboardActivity from the listener
 * given at construction and works out whether Pro access is active. It lets an item through only
 * when Pro is active or the item is in DashboardActivity.drawerItemIds. An allowed item starts an
 * activity, sends a stop intent to the OBD foreground service, flips a stored preference, or
 * builds a dialog whose listeners get the views and values they need later. A handled item closes
 * the drawer and returns true; a locked or unknown item returns false and leaves the drawer open.
 */
package app.core;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.veltaria.app.ChecklistActivity;
import com.veltaria.app.DashboardActivity;
import com.veltaria.app.DiagnosticsActivity;
import com.veltaria.app.DisplaySettingsActivity;
import com.veltaria.app.MainActivity;
import com.veltaria.app.PermissionsActivity;
import com.veltaria.app.R;
import com.veltaria.app.RemindersActivity;
import com.veltaria.app.SubscriptionActivity;
import com.veltaria.app.TipsActivity;
import com.veltaria.app.VehicleProfileActivity;
import com.veltaria.app.databinding.ActivityDashboardBinding;
import com.veltaria.app.maintenance.OilMaintenanceActivity;
import com.veltaria.app.obd.Elm327ForegroundService;
import com.veltaria.app.service.ServiceLogActivity;
import com.veltaria.app.voice.PipaHubActivity;
import com.veltaria.app.workshop.WorkshopNearActivity;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.materialswitch.MaterialSwitch;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import kotlin.collections.EmptyList;

public final class DrawerMenuHandler implements InsetsListener {

    /**
     * Kept only so onApplyWindowInsets can hand the insets to this view.
     */
    public final NavigationView navigationView;
    /**
     * Must be a DashboardMenuListener when not null, because onNavigationItemSelected casts it to
     * that type to reach the activity; any other type throws ClassCastException there.
     */
    public final NavigationView.OnNavigationItemSelectedListener listener;

    /**
     * Either argument may be null. A null listener makes every item selection return false without
     * doing anything.
     */
    public DrawerMenuHandler(NavigationView navigationView, NavigationView.OnNavigationItemSelectedListener listener) {
        this.navigationView = navigationView;
        this.listener = listener;
    }

    /**
     * A true result means the item was handled and the drawer was closed. False covers three
     * cases: a null listener, an item locked behind Pro, and an id that no branch matches.
     */
    @Override
    public boolean onNavigationItemSelected(MenuBuilder menu, MenuItem menuItem) {
        NavigationView.OnNavigationItemSelectedListener listener = this.listener;
        if (listener != null) {
            DashboardActivity dashboardActivity = ((DashboardMenuListener) listener).activity;
            boolean visible = DashboardActivity.isVisible;
            int itemId = menuItem.getItemId();
            boolean proActive;
            // Pro is active only if the unlock check passes first. After that, the in-memory
            // ProAccessCache.accessState is used when present. Otherwise the stored
            // "access_active" flag is read, and it defaults to false, so a missing cache and
            // missing prefs count as no access.
            if (!ObdUtilKt.isProUnlocked(dashboardActivity)) {
                proActive = false;
            } else {
                DeviceStatus cachedState = ProAccessCache.accessState;
                proActive = cachedState != null ? cachedState.accessActive : dashboardActivity.getSharedPreferences("pro_access_cache", 0).getBoolean("access_active", false);
            }
            // Starts as true and is cleared only by the final else and by the locked branch; any
            // branch that matches counts as handled, even when it does nothing, such as the update
            // check with a null manager.
            boolean handled = true;
            // Items outside the free set need an active Pro access
            if (proActive || DashboardActivity.drawerItemIds.contains(itemId)) {

                // Each branch accepts both the drawer id and, where one exists, the matching
                // options-menu id, so both menus lead to the same action.
                if (itemId == R.id.drawer_connect || itemId == R.id.menu_connect) {
                    FragmentHost obdConnectionUi = dashboardActivity.obdConnectionUi;
                    // obdConnectionUi is set up by the activity; reaching here before that ends in
                    // an exception instead of a silent no-op.
                    if (obdConnectionUi == null) {
                        Checks.throwUninitialized("obdConnectionUi");
                        throw null;
                    }
                    obdConnectionUi.connectObd();
                } else if (itemId == R.id.drawer_select_device || itemId == R.id.menu_select_device) {
                    FragmentHost obdConnectionUi = dashboardActivity.obdConnectionUi;
                    if (obdConnectionUi == null) {
                        Checks.throwUninitialized("obdConnectionUi");
                        throw null;
                    }
                    obdConnectionUi.showTransportPicker();
                } else if (itemId == R.id.drawer_disconnect || itemId == R.id.menu_disconnect) {
                    FragmentHost obdConnectionUi = dashboardActivity.obdConnectionUi;
                    if (obdConnectionUi == null) {
                        Checks.throwUninitialized("obdConnectionUi");
                        throw null;
                    }
                    Elm327ForegroundService service = Elm327ForegroundService.instance;
                    Context context = (ActivityHost) obdConnectionUi.fragments;
                    // Disconnecting does not call the service directly. It sends a startService
                    // intent with the stop action, which reaches the service whether or not the
                    // activity holds a reference to it.
                    Intent stopIntent = new Intent(context, Elm327ForegroundService.class);
                    stopIntent.setAction("com.veltaria.app.obd.ACTION_STOP");
                    context.startService(stopIntent);
                    // A Toast duration of 0 is Toast.LENGTH_SHORT. The same holds for every other
                    // 0 passed to makeText here.
                    Toast.makeText(context, R.string.obd_disconnected, 0).show();
                } else if (itemId == R.id.drawer_diagnostics || itemId == R.id.menu_diagnostics) {
                    dashboardActivity.startActivity(new Intent(dashboardActivity, DiagnosticsActivity.class));
                } else if (itemId == R.id.drawer_vehicle_profile) {
                    dashboardActivity.startActivity(new Intent(dashboardActivity, VehicleProfileActivity.class));
                } else if (itemId == R.id.drawer_overview || itemId == R.id.menu_home) {
                    dashboardActivity.startActivity(new Intent(dashboardActivity, MainActivity.class));
                } else if (itemId == R.id.drawer_subscription) {
                    dashboardActivity.startActivity(new Intent(dashboardActivity, SubscriptionActivity.class));
                } else if (itemId == R.id.drawer_checklist) {
                    dashboardActivity.startActivity(new Intent(dashboardActivity, ChecklistActivity.class));
                } else if (itemId == R.id.drawer_reminders) {
                    dashboardActivity.startActivity(new Intent(dashboardActivity, RemindersActivity.class));
                } else if (itemId == R.id.drawer_oil || itemId == R.id.menu_oil_maintenance) {
                    dashboardActivity.startActivity(new Intent(dashboardActivity, OilMaintenanceActivity.class));
                } else if (itemId == R.id.drawer_service_log) {
                    dashboardActivity.startActivity(new Intent(dashboardActivity, ServiceLogActivity.class));
                } else if (itemId == R.id.drawer_workshop_near) {
                    dashboardActivity.startActivity(new Intent(dashboardActivity, WorkshopNearActivity.class));
                } else if (itemId == R.id.drawer_tips) {
                    dashboardActivity.startActivity(new Intent(dashboardActivity, TipsActivity.class));
                } else if (itemId == R.id.drawer_display_settings || itemId == R.id.menu_display_settings) {
                    // Uses the activity's result launcher rather than startActivity, so the
                    // activity is told when display settings return.
                    dashboardActivity.setupLauncher.launch(new Intent(dashboardActivity, DisplaySettingsActivity.class));
                } else if (itemId == R.id.drawer_units || itemId == R.id.menu_units) {
                    // The two labels are ordered metric then imperial, so imperial preselects
                    // index 1 and any other unit system preselects 0. The listener built with code
                    // 3 receives the choice; cancel changes nothing.
                    boolean imperial = Alerts.getUnitSystem(dashboardActivity) == UnitSystem.IMPERIAL;
                    AlertDialogBuilder builder = new AlertDialogBuilder(dashboardActivity);
                    builder.setTitle(R.string.menu_units);
                    builder.setSingleChoiceItems(new String[]{dashboardActivity.getString(R.string.units_metric), dashboardActivity.getString(R.string.units_imperial)}, imperial ? 1 : 0, new DashboardClickListener2(dashboardActivity, 3));
                    builder.setNegativeButton(R.string.action_cancel, null);
                    builder.show();
                } else if (itemId == R.id.drawer_speed_source || itemId == R.id.menu_speed_source) {
                    // The stored key defaults to "gps" when nothing has been saved yet.
                    String storedSource = dashboardActivity.getSharedPreferences("speed_source_prefs", 0).getString("source", "gps");
                    EntryList sourceEntries = SpeedSource.entries;
                    // A linear search for the SpeedSource whose key equals the stored string. If
                    // no entry matches, match ends as null.
                    Iterator sourceIterator = ListUtils.iteratorOf(sourceEntries, sourceEntries);
                    Object match;
                    while (true) {
                        if (sourceIterator.hasNext()) {
                            match = sourceIterator.next();
                            if (((SpeedSource) match).key.equals(storedSource)) {
                                break;
                            }
                        } else {
                            match = null;
                            break;
                        }
                    }
                    SpeedSource speedSource = (SpeedSource) match;
                    // An unknown stored key falls back to GPS_PREFERRED, so a stale or corrupted
                    // preference still opens the dialog.
                    if (speedSource == null) {
                        speedSource = SpeedSource.GPS_PREFERRED;
                    }
                    String[] sourceLabels = {dashboardActivity.getString(R.string.speed_source_gps), dashboardActivity.getString(R.string.speed_source_obd)};
                    // Only OBD_ONLY preselects the second label. Every other source, including the
                    // fallback, preselects the first.
                    boolean obdOnly = speedSource == SpeedSource.OBD_ONLY;
                    AlertDialogBuilder builder = new AlertDialogBuilder(dashboardActivity);
                    builder.setTitle(R.string.speed_source_title);
                    builder.setSingleChoiceItems(sourceLabels, obdOnly ? 1 : 0, new DashboardClickListener2(dashboardActivity, 4));
                    builder.setNegativeButton(R.string.action_cancel, null);
                    builder.show();
                } else if (itemId == R.id.drawer_gauge_readings || itemId == R.id.menu_gauge_readings) {
                    // The labels are built in the iteration order of ExtraPids.ALL, and the same
                    // list goes to GaugeReadingListener. So a tapped position lines up with the
                    // entry at that index in readings.
                    List<GaugeId> readings = ExtraPids.ALL;
                    String[] readingLabels = new String[readings.size()];
                    Iterator<GaugeId> readingIterator = readings.iterator();
                    int index = 0;
                    while (readingIterator.hasNext()) {
                        readingLabels[index] = dashboardActivity.getString(ExtraPids.titleRes(readingIterator.next()));
                        index++;
                    }
                    AlertDialogBuilder builder = new AlertDialogBuilder(dashboardActivity);
                    builder.setTitle(R.string.menu_gauge_readings);
                    builder.setItems(readingLabels, new GaugeReadingListener(dashboardActivity, readings, 0));
                    builder.setNegativeButton(R.string.action_cancel, null);
                    builder.show();
                } else if (itemId == R.id.drawer_media) {
                    // Read through the application context with a default of true. A fresh install
                    // therefore shows the "on" label for the first item.
                    boolean mediaBarEnabled = dashboardActivity.getApplicationContext().getSharedPreferences("media_bar_prefs", 0).getBoolean("enabled", true);
                    int mediaBarLabel = mediaBarEnabled ? R.string.menu_media_bar_on : R.string.menu_media_bar_off;
                    // The array is filled in two steps around creating the builder. Both slots are
                    // set before setItems, so the dialog always gets two non-null labels.
                    String[] mediaItems = new String[2];
                    mediaItems[0] = dashboardActivity.getString(mediaBarLabel);
                    AlertDialogBuilder builder = new AlertDialogBuilder(dashboardActivity);
                    builder.setTitle(R.string.drawer_media_settings);
                    mediaItems[1] = dashboardActivity.getString(R.string.menu_media_settings);
                    builder.setItems(mediaItems, new DashboardClickListener2(dashboardActivity, 7));
                    builder.show();
                } else if (itemId == R.id.drawer_obd_only || itemId == R.id.menu_obd_only) {
                    // Flips the stored OBD-only flag. The toast is chosen by the new value: if the
                    // mode was off, it is now on and the "on" message shows.
                    boolean isObdOnlyMode = Alerts.isObdOnlyMode(dashboardActivity);
                    Alerts.setObdOnlyMode(dashboardActivity, !isObdOnlyMode);
                    Toast.makeText(dashboardActivity, !isObdOnlyMode ? R.string.obd_only_mode_on : R.string.obd_only_mode_off, 0).show();
                } else if (itemId == R.id.drawer_auto_return || itemId == R.id.menu_auto_return) {
                    boolean isAutoReturnDashboard = Alerts.isAutoReturnDashboard(dashboardActivity);
                    // Called before writing so the raw write to "obd_user_prefs" lands in the
                    // current preference layout; the same call comes before every direct read of
                    // that file below.
                    Alerts.migratePrefs(dashboardActivity);
                    dashboardActivity.getSharedPreferences("obd_user_prefs", 0).edit().putBoolean("auto_return_dashboard", !isAutoReturnDashboard).apply();
                    // A pending auto-return is cancelled only when the feature has just been
                    // turned off; turning it on schedules nothing here.
                    if (isAutoReturnDashboard) {
                        dashboardActivity.cancelAutoReturn();
                    }
                    Toast.makeText(dashboardActivity, !isAutoReturnDashboard ? R.string.auto_return_on : R.string.auto_return_off, 0).show();
                } else if (itemId == R.id.drawer_drive_voice || itemId == R.id.menu_drive_voice_options) {
                    // The inflated view has no parent. It becomes the dialog's custom content
                    // further down.
                    View inflate = dashboardActivity.getLayoutInflater().inflate(R.layout.dialog_drive_voice_options, null);

                    final MaterialSwitch materialSwitch = (MaterialSwitch) inflate.findViewById(R.id.switchVoiceDisconnect);

                    final MaterialSwitch materialSwitch2 = (MaterialSwitch) inflate.findViewById(R.id.switchVoiceConnect);

                    final MaterialSwitch materialSwitch3 = (MaterialSwitch) inflate.findViewById(R.id.switchConnectSummary);

                    final MaterialSwitch materialSwitch4 = (MaterialSwitch) inflate.findViewById(R.id.switchTripEndSummary);

                    final MaterialSwitch materialSwitch5 = (MaterialSwitch) inflate.findViewById(R.id.switchTripEndDialog);

                    final MaterialSwitch materialSwitch6 = (MaterialSwitch) inflate.findViewById(R.id.switchOilMaintenanceVoice);

                    MaterialButton materialButton = (MaterialButton) inflate.findViewById(R.id.btnStartupHealthMode);
                    // One holder is passed to both the mode button's listener and the save
                    // listener, so they share a single value for the chosen mode.
                    final ValueHolder modeRef = new ValueHolder();
                    // The default here is null, and no entry's key equals null, so a first run
                    // falls through to EVERY_ENGINE below.
                    String storedMode = dashboardActivity.getSharedPreferences("startup_health_briefing", 0).getString("mode", null);
                    EntryList modeEntries = HealthBriefingMode.entries;
                    Iterator modeIterator = ListUtils.iteratorOf(modeEntries, modeEntries);
                    Object modeMatch;
                    while (true) {
                        if (modeIterator.hasNext()) {
                            modeMatch = modeIterator.next();
                            if (((HealthBriefingMode) modeMatch).key.equals(storedMode)) {
                                break;
                            }
                        } else {
                            modeMatch = null;
                            break;
                        }
                    }
                    HealthBriefingMode healthBriefingMode = (HealthBriefingMode) modeMatch;
                    if (healthBriefingMode == null) {
                        healthBriefingMode = HealthBriefingMode.EVERY_ENGINE;
                    }
                    modeRef.value = healthBriefingMode;
                    // The button shows the resolved mode's label at once, including the fallback
                    // when nothing was stored.
                    materialButton.setText(dashboardActivity.getString(healthBriefingMode.labelRes));
                    materialButton.setOnClickListener(new HealthModeClickListener(modeRef, dashboardActivity, materialButton, 0));
                    Alerts.migratePrefs(dashboardActivity);
                    // The first five switches read "obd_user_prefs" with a default of true, so
                    // voice and summary options start on until saved otherwise. The oil switch
                    // reads its state through Alerts instead.
                    materialSwitch.setChecked(dashboardActivity.getSharedPreferences("obd_user_prefs", 0).getBoolean("voice_disconnect", true));
                    Alerts.migratePrefs(dashboardActivity);
                    materialSwitch2.setChecked(dashboardActivity.getSharedPreferences("obd_user_prefs", 0).getBoolean("voice_connect", true));
                    Alerts.migratePrefs(dashboardActivity);
                    materialSwitch3.setChecked(dashboardActivity.getSharedPreferences("obd_user_prefs", 0).getBoolean("connect_summary", true));
                    Alerts.migratePrefs(dashboardActivity);
                    materialSwitch4.setChecked(dashboardActivity.getSharedPreferences("obd_user_prefs", 0).getBoolean("trip_end_summary", true));
                    Alerts.migratePrefs(dashboardActivity);
                    materialSwitch5.setChecked(dashboardActivity.getSharedPreferences("obd_user_prefs", 0).getBoolean("trip_end_dialog", true));
                    materialSwitch6.setChecked(Alerts.isOilMaintenanceVoice(dashboardActivity));
                    AlertDialogBuilder builder = new AlertDialogBuilder(dashboardActivity);
                    builder.setTitle(R.string.drive_voice_options_title);
                    // The custom view is set straight on the builder's params because this
                    // builder's interface exposes no setter for it here.
                    AlertDialogParams alertDialogParams = (AlertDialogParams) builder.params;
                    alertDialogParams.customContent = inflate;
                    // Nothing is written until Save is pressed. The save listener gets every
                    // switch and the mode holder and reads them at that moment, so Cancel discards
                    // all changes.
                    builder.setPositiveButton(R.string.alert_save, new HealthSaveListener(dashboardActivity, materialSwitch, materialSwitch2, materialSwitch3, materialSwitch4, materialSwitch5, materialSwitch6, modeRef));
                    builder.setNegativeButton(R.string.action_cancel, null);
                    builder.show();
                } else if (itemId == R.id.drawer_alerts || itemId == R.id.menu_alert_settings) {
                    // Each threshold group is loaded from storage once when the dialog opens.
                    // Later edits are read only from the text fields on save.
                    final CoolantThresholds coolant = AppHelpers.loadCoolantThresholds(dashboardActivity);
                    final SpeedThresholds speed = AppHelpers.loadSpeedThresholds(dashboardActivity);
                    final RpmThresholds rpm = AppHelpers.loadRpmThresholds(dashboardActivity);
                    final BatteryThresholds battery = AppHelpers.loadBatteryThresholds(dashboardActivity);
                    final FuelThresholds fuel = AppHelpers.loadFuelThresholds(dashboardActivity);
                    // The unit labels go into the coolant and speed section titles and hints, so
                    // the numbers in those fields match the user's unit system.
                    String speedUnit = MathUtils.speedUnitLabel(dashboardActivity);
                    String temperatureUnit = MathUtils.temperatureUnitLabel(dashboardActivity);
                    View inflate2 = dashboardActivity.getLayoutInflater().inflate(R.layout.dialog_alert_settings, null);
                    ((TextView) inflate2.findViewById(R.id.textCoolantSection)).setText(dashboardActivity.getString(R.string.alert_coolant_section, temperatureUnit));
                    ((TextView) inflate2.findViewById(R.id.textSpeedSection)).setText(dashboardActivity.getString(R.string.alert_speed_section, speedUnit));
                    ((TextInputLayout) inflate2.findViewById(R.id.layoutCoolantWarning)).setHint(dashboardActivity.getString(R.string.alert_coolant_warning_label, temperatureUnit));
                    ((TextInputLayout) inflate2.findViewById(R.id.layoutCoolantCritical)).setHint(dashboardActivity.getString(R.string.alert_coolant_critical_label, temperatureUnit));
                    ((TextInputLayout) inflate2.findViewById(R.id.layoutSpeedWarning)).setHint(dashboardActivity.getString(R.string.alert_speed_warning_label, speedUnit));
                    ((TextInputLayout) inflate2.findViewById(R.id.layoutSpeedCritical)).setHint(dashboardActivity.getString(R.string.alert_speed_critical_label, speedUnit));

                    final TextInputEditText textInputEditText = (TextInputEditText) inflate2.findViewById(R.id.inputCoolantWarning);
                    final TextInputEditText textInputEditText2 = (TextInputEditText) inflate2.findViewById(R.id.inputCoolantCritical);
                    final TextInputEditText textInputEditText3 = (TextInputEditText) inflate2.findViewById(R.id.inputSpeedWarning);
                    final TextInputEditText textInputEditText4 = (TextInputEditText) inflate2.findViewById(R.id.inputSpeedCritical);
                    final TextInputEditText textInputEditText5 = (TextInputEditText) inflate2.findViewById(R.id.inputRpmWarning);
                    final TextInputEditText textInputEditText6 = (TextInputEditText) inflate2.findViewById(R.id.inputRpmCritical);
                    final TextInputEditText textInputEditText7 = (TextInputEditText) inflate2.findViewById(R.id.inputBatteryLowWarn);
                    final TextInputEditText textInputEditText8 = (TextInputEditText) inflate2.findViewById(R.id.inputBatteryLowCrit);
                    final TextInputEditText textInputEditText9 = (TextInputEditText) inflate2.findViewById(R.id.inputBatteryHighWarn);
                    final TextInputEditText textInputEditText10 = (TextInputEditText) inflate2.findViewById(R.id.inputBatteryHighCrit);
                    final TextInputEditText textInputEditText11 = (TextInputEditText) inflate2.findViewById(R.id.inputFuelWarning);
                    final TextInputEditText textInputEditText12 = (TextInputEditText) inflate2.findViewById(R.id.inputFuelCritical);

                    // Coolant and speed are converted into display units before being shown. RPM,
                    // battery and fuel values are shown as stored, with no conversion.
                    textInputEditText.setText(String.valueOf(MathUtils.toDisplayTemperature(dashboardActivity, coolant.warningThreshold)));
                    textInputEditText2.setText(String.valueOf(MathUtils.toDisplayTemperature(dashboardActivity, coolant.criticalThreshold)));
                    textInputEditText3.setText(String.valueOf(MathUtils.toDisplaySpeed(dashboardActivity, speed.warning)));
                    textInputEditText4.setText(String.valueOf(MathUtils.toDisplaySpeed(dashboardActivity, speed.critical)));
                    textInputEditText5.setText(String.valueOf(rpm.warning));
                    textInputEditText6.setText(String.valueOf(rpm.critical));
                    textInputEditText7.setText(String.valueOf(battery.lowWarning));
                    textInputEditText8.setText(String.valueOf(battery.lowCritical));
                    textInputEditText9.setText(String.valueOf(battery.highWarning));
                    textInputEditText10.setText(String.valueOf(battery.highCritical));
                    textInputEditText11.setText(String.valueOf(fuel.warning));
                    textInputEditText12.setText(String.valueOf(fuel.critical));
                    AlertDialogBuilder builder = new AlertDialogBuilder(dashboardActivity);
                    builder.setTitle(R.string.alert_settings_title);
                    AlertDialogParams alertDialogParams2 = (AlertDialogParams) builder.params;
                    alertDialogParams2.customContent = inflate2;
                    // The twelve fields go to the save listener in a fixed order: coolant warn and
                    // crit, speed warn and crit, RPM warn and crit, battery low warn and crit,
                    // battery high warn and crit, fuel warn and crit. Reordering either side mixes
                    // up the thresholds.
                    builder.setPositiveButton(R.string.alert_save, new ThresholdSaveListener(dashboardActivity, textInputEditText, textInputEditText2, textInputEditText3, textInputEditText4, textInputEditText5, textInputEditText6, textInputEditText7, textInputEditText8, textInputEditText9, textInputEditText10, textInputEditText11, textInputEditText12));
                    builder.setNegativeButton(R.string.action_cancel, null);
                    builder.show();
                } else if (itemId == R.id.drawer_pipa || itemId == R.id.menu_pipa_hub) {
                    dashboardActivity.startActivity(new Intent(dashboardActivity, PipaHubActivity.class));
                } else if (itemId == R.id.drawer_fm_radio || itemId == R.id.menu_fm_radio) {
                    dashboardActivity.openRadioApp();
                } else if (itemId == R.id.drawer_trip_log || itemId == R.id.menu_trip_log) {
                    List savedTrips;
                    // Reading the stored JSON under tripLogLock keeps this read from interleaving
                    // with other code that takes the same lock. No stored JSON gives an empty list
                    // rather than a parse.
                    synchronized (Checks.tripLogLock) {
                        String recordsJson = dashboardActivity.getApplicationContext().getSharedPreferences("trip_log_store", 0).getString("records_json", null);
                        if (recordsJson == null) {
                            savedTrips = EmptyList.INSTANCE;
                        } else {
                            savedTrips = Checks.parseTripRecords(recordsJson);
                        }
                    }
                    ObdReading currentTrip;
                    // A live trip is looked at only while connected. A null live value becomes
                    // ObdReading.EMPTY, so a connected state never leaves currentTrip null.
                    if (DashboardActivity.isConnected(dashboardActivity)) {
                        currentTrip = (ObdReading) dashboardActivity.getDashboardViewModel().currentTrip.getValue();
                        if (currentTrip == null) {
                            currentTrip = ObdReading.EMPTY;
                        }
                    } else {
                        currentTrip = null;
                    }
                    // Read a second time. The current-trip block below needs both a connected
                    // state now and a trip that is non-null and has run longer than zero.
                    boolean isConnected = DashboardActivity.isConnected(dashboardActivity);

                    ArrayList arrayList = new ArrayList();
                    // A live trip with durationMs of 0, such as one just started, gets no header.
                    // With no saved trips that leads to the plain empty message.
                    if (isConnected && currentTrip != null && currentTrip.durationMs > 0L) {
                        arrayList.add(dashboardActivity.getString(R.string.trip_log_current_header));
                        arrayList.add(IndexMessages.formatSnapshot(dashboardActivity, currentTrip));
                    }
                    String body;
                    // Three outcomes. With no saved and no live trip, the body is only the
                    // empty-log string. With a live trip but none saved, its lines, a blank line
                    // and a "no saved" note are joined with single newlines. With saved trips,
                    // everything is joined with blank lines between entries.
                    if (savedTrips.isEmpty()) {
                        if (arrayList.isEmpty()) {
                            body = dashboardActivity.getString(R.string.trip_log_empty);
                        } else {
                            arrayList.add("");
                            arrayList.add(dashboardActivity.getString(R.string.trip_log_no_saved));
                            body = ListUtils.joinToString(arrayList, "\n", null, null, null, 62);
                        }
                    } else {
                        // The empty string, joined with "\n\n", widens the gap between the
                        // live-trip block and the saved header.
                        arrayList.add("");
                        arrayList.add(dashboardActivity.getString(R.string.trip_log_saved_header, Integer.valueOf(savedTrips.size())));
                        int position = 0;
                        for (Object entry : savedTrips) {
                            int nextPosition = position + 1;
                            if (position < 0) {
                                ListUtilsKt.throwIndexOverflow();
                                throw null;
                            }
                            TripRecord tripRecord = (TripRecord) entry;
                            // Numbers run downward. With 3 saved trips, positions 0, 1 and 2 get
                            // numbers 3, 2 and 1, so the first stored record is shown with the
                            // highest number.
                            int number = savedTrips.size() - position;
                            // Style 3 is DateFormat.SHORT, for both date and time, in the default
                            // locale.
                            DateFormat dateTimeInstance = DateFormat.getDateTimeInstance(3, 3);
                            String startedAt = dateTimeInstance.format(new Date(tripRecord.startedAtMs));
                            String endedAt = dateTimeInstance.format(new Date(tripRecord.endedAtMs));
                            String duration = IndexMessages.formatDuration(dashboardActivity, tripRecord.durationMs);
                            String engineRunning = IndexMessages.formatDuration(dashboardActivity, tripRecord.engineRunningMs);
                            String distance = IndexMessages.formatDistance(dashboardActivity, tripRecord.distanceKm);
                            // A maximum speed of zero or less shows as a dash instead of a
                            // formatted speed.
                            String maxSpeed = tripRecord.maxSpeedKmh > 0 ? MathUtils.formatSpeed(dashboardActivity, tripRecord.maxSpeedKmh) : "—";
                            Number maxCoolant = tripRecord.maxCoolantCelsius;
                            String coolantText;
                            // A dash is used both when no maximum coolant value was recorded and
                            // when formatting returns null.
                            if (maxCoolant == null || (coolantText = MathUtils.formatTemperature(dashboardActivity, maxCoolant.intValue())) == null) {
                                coolantText = "—";
                            }
                            // The trip_log_entry string takes ten arguments in this order.
                            // Changing the format string's placeholders needs the same order here.
                            String entryText = dashboardActivity.getString(R.string.trip_log_entry, number, startedAt, endedAt, duration, engineRunning, distance, maxSpeed, coolantText, tripRecord.maxRpm, tripRecord.events.size());
                            // Events are listed one per line below the entry, each formatted with
                            // a short time. Trips with no events add nothing but the event count
                            // already in the entry text.
                            if (!tripRecord.events.isEmpty()) {
                                DateFormat timeInstance = DateFormat.getTimeInstance(3);
                                entryText = entryText + "\n" + ListUtils.joinToString(tripRecord.events, "\n", null, null, new TimeFormatter(3, timeInstance), 30);
                            }
                            arrayList.add(entryText);
                            position = nextPosition;
                        }
                        body = ListUtils.joinToString(arrayList, "\n\n", null, null, null, 62);
                    }
                    View inflate3 = dashboardActivity.getLayoutInflater().inflate(R.layout.dialog_trip_log, null);
                    ((TextView) inflate3.findViewById(R.id.textTripLogBody)).setText(body);
                    // The title shows the count only when saved trips exist. A dialog that shows
                    // just a live trip keeps the plain title.
                    String title = savedTrips.isEmpty() ? dashboardActivity.getString(R.string.menu_trip_log) : dashboardActivity.getString(R.string.trip_log_title_count, Integer.valueOf(savedTrips.size()));
                    AlertDialogBuilder builder = new AlertDialogBuilder(dashboardActivity);
                    AlertDialogParams alertDialogParams3 = (AlertDialogParams) builder.params;
                    alertDialogParams3.title = title;
                    alertDialogParams3.customContent = inflate3;
                    builder.setPositiveButton(android.R.string.ok, null);
                    // Export and Clear appear only when there is something saved. An empty log
                    // offers just OK.
                    if (!savedTrips.isEmpty()) {
                        DashboardClickListener2 exportListener = new DashboardClickListener2(dashboardActivity, 10);
                        AlertDialogParams exportParams = (AlertDialogParams) builder.params;
                        // The neutral button is set through params, with its label resolved from
                        // the params' context.
                        exportParams.neutralText = exportParams.context.getText(R.string.trip_log_export);
                        exportParams.neutralListener = exportListener;
                        builder.setNegativeButton(R.string.trip_log_clear, new DashboardClickListener2(dashboardActivity, 11));
                    }
                    builder.show();
                } else if (itemId == R.id.drawer_language || itemId == R.id.menu_language) {
                    Alerts.showLanguageDialog(dashboardActivity);
                } else if (itemId == R.id.drawer_data_backup) {
                    AlertDialogBuilder builder = new AlertDialogBuilder(dashboardActivity);
                    builder.setTitle(R.string.drawer_data_backup);
                    builder.setItems(new String[]{dashboardActivity.getString(R.string.menu_backup_settings), dashboardActivity.getString(R.string.menu_restore_settings), dashboardActivity.getString(R.string.menu_factory_reset)}, new DashboardClickListener2(dashboardActivity, 5));
                    builder.show();
                } else if (itemId == R.id.drawer_permissions) {
                    dashboardActivity.startActivity(new Intent(dashboardActivity, PermissionsActivity.class));
                } else if (itemId == R.id.drawer_check_update) {
                    // With no update manager, the branch does nothing but still counts as handled,
                    // so the drawer closes.
                    AppUpdateManager updateChecker = dashboardActivity.appUpdateManager;
                    if (updateChecker != null) {
                        updateChecker.checkForUpdate();
                    }
                } else if (itemId == R.id.drawer_privacy) {
                    // Both path variants are passed; Alerts.buildSiteUrl picks between them to
                    // build the address that openUrl opens.
                    Alerts.openUrl(dashboardActivity, Alerts.buildSiteUrl(dashboardActivity, "/privacy", "/en/privacy"));
                } else if (itemId == R.id.drawer_terms) {
                    Alerts.openUrl(dashboardActivity, Alerts.buildSiteUrl(dashboardActivity, "/terms", "/en/terms"));
                } else if (itemId == R.id.menu_backup_settings) {
                    BackupHelper.startBackup(dashboardActivity);
                    Toast.makeText(dashboardActivity, R.string.settings_backup_started, 0).show();
                } else if (itemId == R.id.menu_restore_settings) {
                    // The picker is limited to the "application/json" MIME type.
                    dashboardActivity.appPickerLauncher.launch("application/json");
                } else if (itemId == R.id.menu_factory_reset) {
                    dashboardActivity.showFactoryResetDialog();
                } else if (itemId == R.id.menu_media_bar) {
                    dashboardActivity.toggleMediaBar();
                } else if (itemId == R.id.menu_media_settings) {
                    dashboardActivity.showMediaSettingsDialog();
                } else if (itemId == R.id.menu_test_voice_alert) {
                    // If the announcer is still null after the first init, a second init is tried.
                    // Speech happens only when that gives a non-null announcer, but the toast
                    // shows either way.
                    ObdUtilKt.initVoiceAnnouncer(dashboardActivity);
                    if (ObdUtilKt.voiceAnnouncer == null) {
                        ObdUtilKt.initVoiceAnnouncer(dashboardActivity);
                    }
                    VoiceAlerter voiceAlertPlayer = ObdUtilKt.voiceAnnouncer;
                    if (voiceAlertPlayer != null) {
                        String sample = dashboardActivity.getString(R.string.voice_test_sample);
                        voiceAlertPlayer.speakText(sample);
                    }
                    Toast.makeText(dashboardActivity, R.string.menu_test_voice_alert, 0).show();
                } else if (itemId == R.id.menu_auto_open) {
                    boolean isAutoOpenDashboard = Alerts.isAutoOpenDashboard(dashboardActivity);
                    String[] autoOpenLabels = {dashboardActivity.getString(R.string.auto_open_dashboard_enabled), dashboardActivity.getString(R.string.auto_open_dashboard_disabled)};
                    AlertDialogBuilder builder = new AlertDialogBuilder(dashboardActivity);
                    builder.setTitle(R.string.menu_auto_open_dashboard);
                    // The labels are ordered enabled then disabled, so the enabled state
                    // preselects index 0 and the disabled state index 1.
                    builder.setSingleChoiceItems(autoOpenLabels, !isAutoOpenDashboard ? 1 : 0, new DashboardClickListener2(dashboardActivity, 9));
                    builder.setNegativeButton(R.string.action_cancel, null);
                    builder.show();
                } else {
                    // Any id not matched above, such as one from a newly added menu item, is left
                    // unhandled so other handlers can act on it.
                    handled = false;
                }

            } else {
                // Duration 1 is Toast.LENGTH_LONG. A locked item only shows this message, and the
                // drawer stays open.
                Toast.makeText(dashboardActivity, R.string.pro_feature_locked, 1).show();
                handled = false;
            }
            // Only handled items close the drawer. A missing binding at this point throws instead
            // of leaving the drawer open without any sign.
            if (handled) {
                ActivityDashboardBinding binding = dashboardActivity.binding;
                if (binding == null) {
                    Checks.throwUninitialized("binding");
                    throw null;
                }
                DrawerLayout drawerLayout = binding.drawerLayout;
                drawerLayout.closeDrawer(GravityCompat.START);
            }
            if (handled) {
                return true;
            }
        }
        return false;
    }

    /**
     * Drawer closing needs no work here.
     */
    @Override
    public void onDrawerClosed(MenuBuilder menu) {
    }

    /**
     * The holder is turned into platform WindowInsets and back, so the caller gets the value the
     * navigation view returns from dispatch rather than the insets it passed in.
     */
    @Override
    public WindowInsetsHolder onApplyWindowInsets(View view, WindowInsetsHolder insets) {
        // The real NavigationView pads its menu and header from the insets itself and returns
        // them with the system insets consumed.
        return new WindowInsetsHolder(this.navigationView.dispatchApplyWindowInsets(insets.toWindowInsets()));
    }
}
