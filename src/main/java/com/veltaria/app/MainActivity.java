/*
 * Runs the home overview screen and lets in only users who pass the pro-access check; anyone else
 * is redirected to DashboardActivity. onCreate inflates the binding, wires the quick tiles, cards
 * and buttons to listeners that carry integer codes, and starts the update manager. onStart
 * registers the OBD status broadcast receiver and onStop unregisters it, while onResume
 * auto-connects, refreshes every summary and either reuses a recent update result or runs a fresh
 * check. The visibility, overview and connection refresh methods all read the shared binding, and
 * refreshOverview does nothing while OBD-only mode is on.
 */
package com.veltaria.app;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.veltaria.app.databinding.ActivityMainBinding;
import com.veltaria.app.databinding.ItemHomeQuickTileBinding;
import com.veltaria.app.obd.Elm327ForegroundService;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import app.core.ActivityHost;
import app.core.ActivityLaunchContinuation;
import app.core.ActivitySupplier;
import app.core.AppSettings;
import app.core.AppUpdateManager;
import app.core.ColdStartUpdateCheckKt;
import app.core.ConnectionState2;
import app.core.CoroutineContextHolder;
import app.core.FragmentHost;
import app.core.Item;
import app.core.ListUtils;
import app.core.MainMenuClickListener;
import app.core.ObdStatusReceiver;
import app.core.ObdUtilKt;
import app.core.ObdUtils;
import app.core.OilLifeStatus;
import app.core.PrefsStore;
import app.core.ProAccessCache;
import app.core.ServiceReminder;
import app.core.Alerts;
import app.core.ToggleListener;
import app.core.ValuePair;
import app.core.VehicleUtils;

public final class MainActivity extends ActivityHost {
    public static final int ZERO_VALUE = 0;
    public ActivityMainBinding binding;

    /**
     * Cleared by updateProVisibility whenever OBD-only mode is on, because the expandable content
     * it tracks is hidden then.
     */
    public boolean liteModeActive = false;
    public AppUpdateManager appUpdateManager;

    public FragmentHost obdConnectionUi;

    /**
     * The same final instance is registered in onStart and unregistered in onStop, so the two
     * calls always refer to one receiver.
     */
    public final ObdStatusReceiver statusReceiver = new ObdStatusReceiver(2, this);

    /**
     * Fills one quick-tile binding with an icon string and title and description resources;
     * onCreate calls it for the dashboard, diagnostics, oil and SOS tiles.
     */
    public static void bindQuickTile(ItemHomeQuickTileBinding tile, String icon, int titleRes, int descRes) {
        tile.textTileIcon.setText(icon);
        tile.textTileTitle.setText(titleRes);
        tile.textTileDesc.setText(descRes);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("AmanOBD", "[Overview] onCreate");
        boolean loggedIn = ObdUtilKt.isProUnlocked(this);
        // Access needs both the pro unlock and an active access flag. The flag comes from the
        // in-memory cache when it exists; otherwise it falls back to the persisted "access_active"
        // preference, which counts as false when missing.
        boolean access = loggedIn && (ProAccessCache.accessState != null
                ? ProAccessCache.accessState.accessActive
                : getSharedPreferences("pro_access_cache", MODE_PRIVATE)
                        .getBoolean("access_active", false));
        if (!access) {
            Intent intent = new Intent(this, DashboardActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
            // finish() inside onCreate makes the framework skip onStart and onResume, so those
            // callbacks never touch the binding that is left uninflated on this path.
            finish();
            return;
        }
        binding = ActivityMainBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        setSupportActionBar(binding.toolbar);
        androidx.appcompat.app.ActionBar app = getSupportActionBar();
        if (app != null) {
            app.setTitle(getString(R.string.menu_overview));
        }

        obdConnectionUi = new FragmentHost(MainActivity.this, new ActivitySupplier(MainActivity.this, 1));
        appUpdateManager = new AppUpdateManager(MainActivity.this);
        appUpdateManager.start();

        bindQuickTile(binding.cardTileDashboard, "\ud83d\udcca",
                R.string.dashboard_card_title, R.string.home_tile_dashboard_desc);
        bindQuickTile(binding.cardTileDiagnostics, "\ud83d\udd27",
                R.string.menu_diagnostics, R.string.home_tile_diagnostics_desc);
        bindQuickTile(binding.cardTileOil, "\ud83d\udee2",
                R.string.card_oil_title, R.string.home_tile_oil_desc);
        bindQuickTile(binding.cardTileSos, "\ud83c\udd98",
                R.string.card_emergency_title, R.string.home_tile_sos_desc);

        binding.cardTileDashboard.getRoot().setOnClickListener(new MainMenuClickListener(this, 8));
        binding.cardTileDiagnostics.getRoot().setOnClickListener(new MainMenuClickListener(this, 9));
        binding.cardTileOil.getRoot().setOnClickListener(new MainMenuClickListener(this, 0));
        binding.cardTileSos.getRoot().setOnClickListener(new MainMenuClickListener(this, 1));
        ObdUtilKt.startCoroutine(ObdUtils.getLifecycleScope(this), CoroutineContextHolder.mainDispatcher,
                new ActivityLaunchContinuation(this, null), 2);
        binding.cardChecklist.setOnClickListener(new MainMenuClickListener(this, 2));
        binding.cardReminders.setOnClickListener(new MainMenuClickListener(this, 3));
        binding.cardTips.setOnClickListener(new MainMenuClickListener(this, 4));

        binding.btnConnectCar.setOnClickListener(new MainMenuClickListener(this, 5));

        binding.btnToggleMore.setOnClickListener(new MainMenuClickListener(this, 6));

        binding.btnOpenPermissions.setOnClickListener(new MainMenuClickListener(this, 7));

        binding.textAppVersion.setText(getString(R.string.app_version_label, "2.57.1"));

        // OBD-only -kytkin: piilota muut kuin OBD-ydinominaisuudet.
        boolean obdOnly = Alerts.isObdOnlyMode(this);
        // The saved mode is applied before the listener is attached, so this first setChecked
        // cannot trigger ToggleListener.
        binding.switchObdOnlyMode.setChecked(obdOnly);
        binding.switchObdOnlyMode.setOnCheckedChangeListener(new ToggleListener(MainActivity.this, 1));

        boolean autoApplied = Alerts.applyAutoLiteMode(this);

        Alerts.scheduleDocumentReminder(this);

        updateDashboardCard();
        updateConnectionStatus();
        refreshOverview();
        updateProVisibility();

        // The hint is shown only when auto lite mode was applied on this launch. The hint_shown
        // flag is written before the toast appears so the helper can report that it was already
        // shown.
        if (autoApplied && Alerts.shouldShowAutoLiteHint(this)) {
            getApplicationContext().getSharedPreferences("auto_lite_mode", Context.MODE_PRIVATE).edit()
                    .putBoolean("hint_shown", true).apply();
            Toast.makeText(this, R.string.auto_lite_mode_hint, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Menu and item parameters are checked for null before use, as the Kotlin-style helpers
        // expect.
        ObdUtils.checkParameterNotNull(menu, "menu");
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        ObdUtils.checkParameterNotNull(item, "item");
        int id = item.getItemId();
        if (id == R.id.action_language) {
            Alerts.showLanguageDialog(this);
            return true;
        }
        if (id == R.id.action_subscription) {
            startActivity(new Intent(MainActivity.this, SubscriptionActivity.class));
            return true;
        }
        if (id == R.id.action_download) {
            appUpdateManager.download();
            return true;
        }
        if (id == R.id.action_privacy) {
            // Each legal link is built from a localized path and an English path, and the helper
            // decides which one the site URL uses.
            Alerts.openUrl(this, Alerts.buildSiteUrl(this, "/privacy", "/en/privacy"));
            return true;
        }
        if (id == R.id.action_terms) {
            Alerts.openUrl(this, Alerts.buildSiteUrl(this, "/terms", "/en/terms"));
            return true;
        }
        // IDs not matched above go to the superclass, which covers the toolbar's home action.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The OBD connection and every summary may have changed while the screen was away, so all
        // of them are refreshed on each resume.
        ObdUtils.autoConnectOnLaunch(this);
        updateProVisibility();
        updateDashboardCard();
        updateConnectionStatus();
        refreshOverview();
        ObdUtilKt.postReminderNotifications(this);
        appUpdateManager.refreshState();
        ActivityHost activity = appUpdateManager.activity;
        // A new check starts only while the activity is still alive and no other check is running.
        if (!activity.isFinishing() && !appUpdateManager.checkInProgress) {
            appUpdateManager.prepareCheck();
            // Reuse the cached result if the last check ran less than 15 minutes ago.
            if (System.currentTimeMillis() - appUpdateManager.prefs.getLong("last_check_ms", 0L) < 900000L) {
                appUpdateManager.loadCachedState();
                if (!appUpdateManager.isUpdateShown()) {
                    appUpdateManager.showCachedState();
                }
            } else {
                long now = System.currentTimeMillis();
                // The start time is captured before the coroutine starts and passed to the
                // cold-start check.
                ObdUtilKt.startCoroutine(ObdUtils.getLifecycleScope(activity), null,
                        (scope, continuation) -> ColdStartUpdateCheckKt.ColdStartUpdateCheck(appUpdateManager, false, now, false, continuation), 3);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        IntentFilter filter = new IntentFilter("com.veltaria.app.obd.ACTION_STATUS");
        // The RECEIVER_NOT_EXPORTED flag exists only from API 33, so older versions use the
        // two-argument overload. The broadcast is then limited to this app on newer systems.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(statusReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(statusReceiver, filter);
        }
        updateDashboardCard();
        updateConnectionStatus();
        refreshOverview();
    }

    @Override
    public void onStop() {
        // Unregistered before super.onStop, matching the registration in onStart so the receiver
        // never outlives the visible period.
        unregisterReceiver(statusReceiver);
        super.onStop();
    }

    /**
     * Syncs the layout with OBD-only mode, which is read fresh from storage on each call, so
     * changes made elsewhere appear on the next resume.
     */
    public void updateProVisibility() {
        boolean obdOnly = Alerts.isObdOnlyMode(this);

        // OBD-only mode hides non-OBD extras.
        binding.groupExtraCards.setVisibility(obdOnly ? View.GONE : View.VISIBLE);
        binding.btnToggleMore.setVisibility(obdOnly ? View.GONE : View.VISIBLE);

        if (obdOnly) {
            // The expandable "more" content is collapsed as well, because its toggle button is
            // hidden and could not reopen it.
            binding.groupMoreContent.setVisibility(View.GONE);
            liteModeActive = false;
        }

        binding.switchObdOnlyMode.setChecked(obdOnly);
    }

    public void refreshOverview() {
        if (Alerts.isObdOnlyMode(this)) {
            return;
        }

        // ── Checklist progress ─────────────────────────────────────────────
        ValuePair cl = ObdUtilKt.getChecklistProgress(this);
        // done and total fill the progress text; the all-done message needs a positive total, so 0
        // of 0 still shows the progress format.
        int done = ((Number) cl.first).intValue();
        int total = ((Number) cl.second).intValue();
        ValuePair current = ObdUtilKt.getChecklistProgress(this);
        int currentDone = ((Number) current.first).intValue();
        int currentTotal = ((Number) current.second).intValue();
        String summary;
        if (currentTotal > 0 && currentDone == currentTotal) {
            summary = getString(R.string.home_checklist_done);
        } else {
            summary = getString(R.string.home_checklist_progress, done, total);
        }
        binding.textChecklistSummary.setText(summary);
        CharSequence clText = binding.textChecklistSummary.getText();
        // The description reuses the summary text just set, so both views always show the same
        // wording.
        binding.textChecklistDesc.setText(clText);

        // ── Service reminders summary ──────────────────────────────────────
        List<ServiceReminder> reminders = PrefsStore.reminders(this);
        // Most urgent = smallest daysLeft (first one wins on ties).
        // We display "today" when daysLeft==0 and "expired" when <0.
        ServiceReminder urgent = null;
        // Keeps the reminder with the smallest daysLeft. An empty list leaves urgent null, which
        // selects the "none" text and the theme's secondary text colour.
        for (ServiceReminder r : reminders) {
            if (urgent == null || r.daysLeft < urgent.daysLeft) {
                urgent = r;
            }
        }
        String reminderSummary;
        if (urgent == null) {
            reminderSummary = getString(R.string.home_reminder_none);
        } else {
            String typeLabel = getString(urgent.entry.titleRes);
            long days = urgent.daysLeft;
            if (days < 0) {
                // A negative value is negated for display: daysLeft -3 reads as expired 3 days
                // ago.
                reminderSummary = getString(R.string.home_reminder_expired, typeLabel, -days);
            } else if (days == 0) {
                reminderSummary = getString(R.string.home_reminder_today, typeLabel);
            } else if (days <= 30) {
                // 30 days is still "soon": daysLeft 30 gets the soon text and warning colour, and
                // 31 gets the ok text and ok colour.
                reminderSummary = getString(R.string.home_reminder_soon, typeLabel, days);
            } else {
                reminderSummary = getString(R.string.home_reminder_ok, typeLabel, days);
            }
        }
        binding.textReminderSummary.setText(reminderSummary);
        CharSequence rText = binding.textReminderSummary.getText();
        binding.textRemindersDesc.setText(rText);

        // Colour: expired (days < 0) → expired, within 30 days → warning, else ok.
        int statusWarning = getColor(R.color.status_warning);
        int statusExpired = getColor(R.color.status_expired);
        int statusOk      = getColor(R.color.status_ok);
        TypedArray ta = obtainStyledAttributes(new int[]{android.R.attr.textColorSecondary});
        // Reads the theme's secondary text colour with 0 as the default, and recycles the
        // TypedArray right after reading it.
        int textColorSecondary = ta.getColor(0, 0);
        ta.recycle();
        int color = (urgent == null) ? textColorSecondary
                : (urgent.daysLeft < 0 ? statusExpired
                : urgent.daysLeft <= 30 ? statusWarning
                : statusOk);
        binding.textReminderSummary.setTextColor(color);

        // ── Tip of the day ─────────────────────────────────────────────────
        String[] tips = getResources().getStringArray(R.array.safety_tips);
        // The empty-array branch avoids a modulo by zero, which would throw ArithmeticException.
        if (tips.length == 0) {
            binding.textTipOfDay.setText(getString(R.string.home_tip_of_day, ""));
        } else {
            int dayOfYear = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
            // The tip rotates by day of the year: on day 45 with 10 tips, index 45 % 10 = 5 is
            // shown.
            String tip = tips[dayOfYear % tips.length];
            binding.textTipOfDay.setText(getString(R.string.home_tip_of_day, tip));
        }

        // ── Oil life summary ──────────────────────────────────────────────
        List<String> oilLines = new ArrayList<>();
        for (Item item : Item.allItems) {
            // Every item's status is built from the current trip distance, and only items whose
            // status is active add a line.
            OilLifeStatus s = VehicleUtils.buildOilStatus(this, item, AppSettings.currentTripStats().distanceKm);
            if (s.active) {
                String typeLabel = getString((item == Item.ENGINE) ? R.string.oil_engine_short : R.string.oil_trans_short);
                String line = getString(
                        R.string.oil_home_summary,
                        typeLabel,
                        s.lifePercent,
                        Math.min(s.remainingKm, 999999),
                        Math.min(s.remainingDays, 9999)
                );
                oilLines.add(line);
            }
        }
        // When no oil item is active, the tile keeps the description that bindQuickTile gave it in
        // onCreate.
        if (!oilLines.isEmpty()) {
            String desc = ListUtils.joinToString(oilLines, "\n", null, null, null, 62);
            binding.cardTileOil.textTileDesc.setText(desc);
        }
    }

    // ── Connection status card ─────────────────────────────────────────────

    /**
     * Updates the connection status row on the Overview screen to reflect
     * whether the OBD service is currently connected to a vehicle.
     */
    public void updateConnectionStatus() {
        // Only the CONNECTED state counts as connected; every other service state shows the
        // disconnected text in the secondary colour.
        boolean connected = Elm327ForegroundService.state == ConnectionState2.CONNECTED;
        binding.textConnectionStatus.setText(
                connected ? getString(R.string.home_status_connected)
                           : getString(R.string.home_status_disconnected));
        int statusColor;
        if (connected) {
            statusColor = R.color.status_ok;
        } else {
            statusColor = R.color.aman_text_secondary;
        }
        binding.textConnectionStatus.setTextColor(getColor(statusColor));
    }

    // ── Dashboard card description ─────────────────────────────────────────

    /**
     * Updates the Quick Tile Dashboard description to reflect OBD connection
     * state.
     */
    public void updateDashboardCard() {
        boolean connected = Elm327ForegroundService.state == ConnectionState2.CONNECTED;
        CharSequence desc = connected
                ? getString(R.string.dashboard_card_desc)
                : getString(R.string.dashboard_card_desc_offline);
        // Reads the same service state as updateConnectionStatus, so both are refreshed together
        // at every call site to stay consistent.
        binding.cardTileDashboard.textTileDesc.setText(desc);
    }
}
