/*
 * Drives DashboardActivity in Robolectric against a started ServiceStubs server. Each test marks
 * onboarding done, clears the cached access state and the shared live data, and starts the
 * dashboard through startDashboard, which waits for the access refresh. Tests publish snapshots on
 * the main thread, mark the device paid on the stub to unlock pro parts, tap drawer items and
 * dialog rows through drawer() and choose(), and check visibility, gauge values, stored
 * preferences, started intents and toasts. The geometry helpers compare window rectangles to prove
 * views fit inside the root and keep apart. The live values sit in static AppSettings holders,
 * which setUp and tearDown reset.
 */
package com.veltaria.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.SystemClock;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import android.os.Looper;
import android.view.View;

import com.veltaria.app.databinding.DashboardStatusBarBinding;
import com.veltaria.app.ui.ResizableGaugeHost;

import app.core.AlertLevel;
import app.core.AppHelpers;
import app.core.DashboardTask;
import app.core.DtcRecord;
import app.core.Item;
import app.core.VehicleUtils;
import app.core.MilState;
import app.core.RecordStatus;
import app.core.AppSettings;
import app.core.ObdSnapshot;
import app.core.MathUtils;
import app.core.ProAccessCache;
import app.core.SpeedSource;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.ServiceStubs;
import stubs.StubNetwork;

@RunWith(RobolectricTestRunner.class)
public class DashboardActivityTest {
    private final ServiceStubs stubs = new ServiceStubs();
    private Application app;

    @Before
    public void setUp() throws Exception {
        StubNetwork.route(stubs.start(0));
        // Kept in a field because most checks read or write its shared preferences directly.
        app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("obd_user_prefs", 0).edit()
                .putBoolean("onboarding_done", true).putBoolean("permissions_setup_done", true).commit();
        ProAccessCache.accessState = null;
        // The snapshot and connection holders are static and outlive a test, so each test starts
        // offline with an empty reading.
        AppSettings.snapshot.setValue(ObdSnapshot.EMPTY);
        AppSettings.obdConnected.setValue(false);
    }

    @After
    public void tearDown() {
        stubs.stop();
        ProAccessCache.accessState = null;
        // The free-mode test puts a stored code into dtcLive; clearing it keeps the MIL lamp off
        // in other tests.
        AppSettings.dtcLive.setValue(List.of());
    }

    /**
     * Fails with "timed out" once 10 s pass. Each round advances the main looper 50 ms and sleeps
     * so background work can finish, and a final idle runs what the change that met the condition
     * posted.
     */
    static void await(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Starts the dashboard as a user reaches it and waits for its access refresh. The road view is
     * set to hidden (a display setting): its endless frame loop would never let the looper idle.
     */
    DashboardActivity startDashboard() throws InterruptedException {
        app.getSharedPreferences("interactive_theme", 0).edit().putString("view_mode", "hidden").commit();
        DashboardActivity activity = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        // The activity's access refresh sets the static access state; a test's pro checks are only
        // meaningful after that.
        await(() -> ProAccessCache.accessState != null);
        return activity;
    }

    /** The service's publishing path (Elm327ForegroundService / ObdHandle on the main thread). */
    static void publish(ObdSnapshot snapshot) {
        // Sets the connection, then the snapshot, then drains the looper, so observers have
        // applied both before the caller asserts.
        AppSettings.obdConnected.setValue(true);
        AppSettings.snapshot.setValue(snapshot);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Free mode: live speed/RPM/coolant show with their alert colours and the MIL lamp; the
     * connection hint shows only offline; the free banner shows until hidden; access-only parts stay hidden.
     */
    @Test
    public void freeDashboardShowsLiveGaugesAndHidesProParts() throws Exception {
        // A stored code set before the dashboard starts makes the RPM gauge show a solid MIL lamp.
        AppSettings.dtcLive.setValue(List.of(new DtcRecord("P0301", RecordStatus.STORED)));
        DashboardActivity a = startDashboard();
        assertEquals(View.VISIBLE, a.binding.proPromoChip.getVisibility());
        assertEquals(View.VISIBLE, a.binding.freeOfflineOverlay.getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.textConnectionHint).getVisibility());
        assertEquals(MilState.SOLID, a.binding.gaugeRpm.milState);

        // The assertions map this snapshot to 2100 rpm, 72 speed, 121 coolant, 14.1 V battery and
        // gear "3". A coolant of 121 is enough to reach the critical alert level.
        publish(new ObdSnapshot(2100, 72, 121, 14.1f, "3", true, 50));
        assertEquals(72f, a.binding.gaugeSpeed.value, 0.01f);
        assertEquals(2100f, a.binding.gaugeRpm.value, 0.01f);
        assertEquals(121f, a.binding.gaugeCoolant.value, 0.01f);
        assertEquals(AlertLevel.CRITICAL, a.binding.gaugeCoolant.alertLevel);
        assertEquals(View.GONE, a.findViewById(R.id.textConnectionHint).getVisibility());
        assertEquals(View.GONE, a.binding.freeOfflineOverlay.getVisibility());
        // In free mode the promo chip stays visible even once connected; only the offline overlay
        // and hint go away.
        assertEquals(View.VISIBLE, a.binding.proPromoChip.getVisibility());
        assertEquals(View.GONE, a.binding.hostBattery.getVisibility());
        assertEquals(View.GONE, a.binding.hostGear.getVisibility());
        assertEquals(View.GONE, a.binding.tripStatsBar.getVisibility());
        assertEquals(View.GONE, a.binding.mediaBar.root.getVisibility());

        app.getSharedPreferences("dashboard_presentation", 0).edit().putBoolean("upgrade_banner_hidden", true).commit();
        // The banner preference is read when updateProUi runs; changing the preference alone does
        // not hide the chip.
        a.updateProUi();
        assertEquals(View.GONE, a.binding.proPromoChip.getVisibility());
    }

    /** With access (the billing stand-in marked paid): battery gauge, gear and trip line show. */
    @Test
    public void paidDashboardShowsBatteryGearAndTripStats() throws Exception {
        // The stub reports 30 days of access for this device's hash, so the dashboard's startup
        // refresh finds it paid.
        stubs.markPaid(AppHelpers.getDeviceIdHash(app), 30);
        DashboardActivity a = startDashboard();
        assertTrue(DashboardActivity.hasPro(a));
        publish(new ObdSnapshot(2100, 72, 88, 14.1f, "3", true, 50));
        assertEquals(View.GONE, a.binding.proPromoChip.getVisibility());
        assertEquals(View.VISIBLE, a.binding.hostBattery.getVisibility());
        assertEquals(View.VISIBLE, a.binding.hostGear.getVisibility());
        assertEquals(14.1f, a.binding.gaugeBattery.value, 0.01f);
        assertEquals("3", a.binding.gaugeGear.gearText);
        assertEquals(View.VISIBLE, a.binding.tripStatsBar.getVisibility());
    }

    /** A touch on the dashboard's window as the system delivers it. */
    static void touch(DashboardActivity a, int action, float x, float y, long downTime, long eventTime) {
        // Goes through the activity's dispatch, so the dashboard's touch handling sees it as it
        // would see a real touch; metaState is 0.
        a.dispatchTouchEvent(MotionEvent.obtain(downTime, eventTime, action, x, y, 0));
    }

    /** Gauge layout: a held press on a gauge enters edit mode; a drag moves it; the place holds after a recreate. */
    @Test
    public void longPressThenDragMovesAGaugeAndTheLayoutHolds() throws Exception {
        stubs.markPaid(AppHelpers.getDeviceIdHash(app), 30);
        app.getSharedPreferences("interactive_theme", 0).edit().putString("view_mode", "hidden").commit();
        ActivityController<DashboardActivity> controller = Robolectric.buildActivity(DashboardActivity.class).setup();
        await(() -> ProAccessCache.accessState != null);
        DashboardActivity a = controller.get();
        ResizableGaugeHost host = a.binding.hostCoolant;
        int[] at = new int[2];
        host.getLocationInWindow(at);
        // The centre of the coolant gauge host in window coordinates, the same frame
        // dispatchTouchEvent uses.
        float x = at[0] + host.getWidth() / 2f, y = at[1] + host.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        touch(a, MotionEvent.ACTION_DOWN, x, y, t, t);
        // The looper is advanced 900 ms between down and up, long enough to pass the long-press
        // delay, so edit mode starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        touch(a, MotionEvent.ACTION_UP, x, y, t, t + 900);
        assertTrue(a.layoutController.isEditMode());

        FrameLayout.LayoutParams before = (FrameLayout.LayoutParams) host.getLayoutParams();
        // The margins before the drag, against which the exact shift is checked.
        int left = before.leftMargin, top = before.topMargin;
        t = SystemClock.uptimeMillis();
        touch(a, MotionEvent.ACTION_DOWN, x, y, t, t);
        // A move of −20 px in x and +10 px in y must change the margins by exactly those amounts,
        // e.g. a left margin of 300 becomes 280.
        touch(a, MotionEvent.ACTION_MOVE, x - 20, y + 10, t, t + 50);
        touch(a, MotionEvent.ACTION_UP, x - 20, y + 10, t, t + 100);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(left - 20, ((FrameLayout.LayoutParams) host.getLayoutParams()).leftMargin);
        assertEquals(top + 10, ((FrameLayout.LayoutParams) host.getLayoutParams()).topMargin);

        // Recreating builds a new activity, so the moved place must come from saved layout state.
        // The check below allows 1 px of difference.
        a = controller.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        FrameLayout.LayoutParams after = (FrameLayout.LayoutParams) a.binding.hostCoolant.getLayoutParams();
        assertEquals(left - 20, after.leftMargin, 1);
        assertEquals(top + 10, after.topMargin, 1);
    }

    /** Every shown view under the dashboard's root lies inside it. */
    static void assertInside(View root, View view) {
        // Hidden views are skipped together with their children, so only what is drawn must fit.
        if (!view.isShown()) return;
        Rect r = rect(view);
        assertTrue(view + " " + r, r.left >= 0 && r.top >= 0 && r.right <= root.getWidth() && r.bottom <= root.getHeight());
        // The gauge host's own rectangle is checked, but the check does not go down into its
        // children.
        if (view instanceof ViewGroup && !(view instanceof ResizableGaugeHost)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) assertInside(root, ((ViewGroup) view).getChildAt(i));
        }
    }

    static Rect rect(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // Window coordinates; assertInside compares them with 0 and the root's size, which assumes
        // the root sits at the window's origin.
        return new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
    }

    static void assertApart(View... views) {
        for (int i = 0; i < views.length; i++) {
            // Each view must be shown, so a hidden view cannot pass just by having an empty
            // rectangle.
            assertTrue(views[i] + " shown", views[i].isShown());
            for (int j = i + 1; j < views.length; j++) {
                // Rect.intersects needs overlap with area, so views whose edges only touch, one
                // ending at y = 500 and the next starting there, count as apart.
                assertTrue(views[i] + " / " + views[j], !Rect.intersects(rect(views[i]), rect(views[j])));
            }
        }
    }

    /**
     * A phone in portrait and in landscape, offline and connected, with the media bar shown and
     * hidden: nothing is cut off, each big gauge is taller than wide (its caption sits under the
     * dial), and the views at the bottom keep apart from each other and from the gauges.
     */
    @Test
    @Config(qualifiers = "w411dp-h891dp-port-xxhdpi")
    public void phoneScreensFitAndKeepTheBottomViewsApart() throws Exception {
        stubs.markPaid(AppHelpers.getDeviceIdHash(app), 30);
        VehicleUtils.resetFromTemplate(app, Item.ENGINE);
        VehicleUtils.resetFromTemplate(app, Item.GEARBOX);
        for (String screen : new String[]{"w411dp-h891dp-port-xxhdpi", "w891dp-h411dp-land-xxhdpi"}) {
            // New qualifiers apply to activities started afterwards, which is why each screen
            // starts its own dashboard below.
            RuntimeEnvironment.setQualifiers(screen);
            // Each screen starts offline again; otherwise the landscape run would begin with the
            // portrait run's connected snapshot.
            AppSettings.snapshot.setValue(ObdSnapshot.EMPTY);
            AppSettings.obdConnected.setValue(false);
            DashboardActivity a = startDashboard();
            boolean portrait = screen.contains("port");
            View hint = a.findViewById(R.id.textConnectionHint);
            assertFits(a, hint);
            if (portrait) {
                assertApart(a.binding.connectOverlay, a.binding.hostRpm, a.binding.hostSpeed, a.binding.hostCoolant, a.binding.hostBattery);
                DashboardStatusBarBinding status = a.binding.dashboardStatusBar;
                // In portrait the status bar stacks the date and time above the subscription line.
                assertTrue(rect(status.statusDateTime).bottom <= rect(status.statusSubscription).top);
            }
            a.showMediaBar();
            // The bar needs a layout pass before it has a height, so the wait ends only once it is
            // measured.
            await(() -> a.binding.mediaBar.root.getHeight() > 0);
            assertFits(a, hint, a.binding.mediaBar.root);

            publish(new ObdSnapshot(2100, 72, 88, 14.1f, "3", true, 50));
            // Shown again after the connected snapshot, so the trip line and media bar are checked
            // together.
            a.showMediaBar();
            await(() -> a.binding.tripStatsBar.getHeight() > 0);
            assertFits(a, a.binding.tripStatsBar, a.binding.mediaBar.root);
            // Running DashboardTask with 1 directly hides the media bar, as the wait below
            // requires, without waiting for its timing.
            new DashboardTask(a, 1).run();
            await(() -> !a.binding.mediaBar.root.isShown());
            assertFits(a, a.binding.tripStatsBar);
        }
    }

    private static void assertFits(DashboardActivity a, View... bottomViews) {
        shadowOf(Looper.getMainLooper()).idle();
        assertInside(a.binding.dashboardRoot, a.binding.dashboardRoot);
        for (View host : new View[]{a.binding.hostRpm, a.binding.hostSpeed, a.binding.hostCoolant}) {
            // Taller than wide leaves room for the caption under the dial.
            assertTrue(host + " " + rect(host), host.getHeight() > host.getWidth());
        }
        // copyOf pads the caller's views with four empty slots, which the battery, gear, oil
        // button and oil bars then fill.
        View[] apart = java.util.Arrays.copyOf(bottomViews, bottomViews.length + 4);
        apart[bottomViews.length] = a.binding.hostBattery;
        apart[bottomViews.length + 1] = a.binding.hostGear;
        apart[bottomViews.length + 2] = a.binding.btnQuickOilChange;
        apart[bottomViews.length + 3] = a.binding.oilVerticalBars;
        assertApart(apart);
        // The oil bars are also checked against the RPM gauge, which the bottom group does not
        // include.
        assertApart(a.binding.oilVerticalBars, a.binding.hostRpm);
    }

    /** Taps a drawer item as the navigation view does; returns the dialog it opened, if any. */
    static AlertDialog drawer(DashboardActivity a, int itemId) {
        a.binding.navigationView.getMenu().performIdentifierAction(itemId, 0);
        shadowOf(Looper.getMainLooper()).idle();
        // If the item opens no dialog, this still returns the last dialog shown; tests that expect
        // none reset ShadowDialog first.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static void choose(AlertDialog dialog, int index) {
        ListView list = dialog.getListView();
        // Builds the row's view and fires the list's click listener with that position, as a tap
        // on the row would.
        list.performItemClick(list.getAdapter().getView(index, null, list), index, index);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Units and speed source persist and change the shown speed; a pro item without access is locked. */
    @Test
    public void drawerUnitsAndSpeedSourcePersistAndLockWithoutAccess() throws Exception {
        stubs.markPaid(AppHelpers.getDeviceIdHash(app), 30);
        DashboardActivity a = startDashboard();
        publish(new ObdSnapshot(2100, 100, 88, 14.1f, "3", true, 50));
        assertEquals(100f, a.binding.gaugeSpeed.value, 0.01f);

        // Row 1 is imperial: speed turns to mph, and 100 km/h shows as 62 (100 × 0.621 ≈ 62.1, so
        // the display rounds).
        choose(drawer(a, R.id.drawer_units), 1);
        assertEquals("imperial", app.getSharedPreferences("obd_user_prefs", 0).getString("unit_system", null));
        assertEquals(a.getString(R.string.gauge_speed_unit_mph), a.binding.gaugeSpeed.unit);
        assertEquals(62f, a.binding.gaugeSpeed.value, 0.01f);

        choose(drawer(a, R.id.drawer_speed_source), 1);
        // Row 1 of the speed source choice stores the OBD-only key.
        assertEquals(SpeedSource.OBD_ONLY.key, app.getSharedPreferences("speed_source_prefs", 0).getString("source", null));

        // Access lost (the refresh finds the service offline): the drawer's pro items are locked.
        stubs.stop();
        // With the stub stopped, the refresh fails and the loaded state has no access.
        ProAccessCache.loadAccessState(app);
        ShadowDialog.reset();
        // No dialog opens for a locked item; a toast says the feature is locked instead.
        assertEquals(null, drawer(a, R.id.drawer_units));
        assertEquals(a.getString(R.string.pro_feature_locked), ShadowToast.getTextOfLatestToast());
    }

    /** The alerts dialog stores the valid groups (an inverted fuel pair is refused) and the banner follows. */
    @Test
    public void alertsDialogSavesThresholdsAndTheBannerFollows() throws Exception {
        stubs.markPaid(AppHelpers.getDeviceIdHash(app), 30);
        DashboardActivity a = startDashboard();
        AlertDialog dialog = drawer(a, R.id.drawer_alerts);
        ((EditText) dialog.findViewById(R.id.inputCoolantWarning)).setText("90");
        ((EditText) dialog.findViewById(R.id.inputCoolantCritical)).setText("96");
        ((EditText) dialog.findViewById(R.id.inputFuelWarning)).setText("10");
        ((EditText) dialog.findViewById(R.id.inputFuelCritical)).setText("15");
        // Coolant warning 90 below critical 96 is kept, but fuel's warning 10 below critical 15 is
        // refused, so the order rule differs per group.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        android.content.SharedPreferences t = app.getSharedPreferences("obd_alert_thresholds", 0);
        assertEquals(90, t.getInt("coolant_warn", 0));
        assertEquals(96, t.getInt("coolant_crit", 0));
        // The refused fuel group is not stored at all, not even its warning half.
        assertEquals(false, t.contains("fuel_warn"));

        // Coolant 97 is at or above the stored critical 96, so the banner shows the critical text
        // with the formatted temperature.
        publish(new ObdSnapshot(2100, 72, 97, 14.1f, "3", true, 50));
        assertEquals(View.VISIBLE, a.binding.bannerCoolant.getVisibility());
        assertEquals(a.getString(R.string.alert_coolant_critical, MathUtils.formatTemperature(a, 97)), a.binding.bannerCoolant.getText().toString());
    }

    /** A tap shows the media bar; nav opens the maps app, and without one a toast says so. */
    @Test
    public void mediaBarNavOpensTheMapsApp() throws Exception {
        stubs.markPaid(AppHelpers.getDeviceIdHash(app), 30);
        DashboardActivity a = startDashboard();
        long t = SystemClock.uptimeMillis();
        // A short tap at 100,100 on the dashboard shows the media bar.
        a.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        a.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100, 100, 0));
        assertEquals(View.VISIBLE, a.binding.mediaBar.root.getVisibility());
        // With the bar up, the trip line moves above it by the media bar's bottom margin.
        assertEquals(a.getResources().getDimensionPixelSize(R.dimen.media_bar_bottom_margin),
                ((FrameLayout.LayoutParams) a.binding.tripStatsBar.getLayoutParams()).bottomMargin);

        a.binding.mediaBar.btnNav.performClick();
        // No maps app can handle the navigation intent yet, so a toast reports it and nothing
        // starts.
        assertEquals(a.getString(R.string.media_nav_not_installed), ShadowToast.getTextOfLatestToast());

        ResolveInfo maps = new ResolveInfo();
        maps.activityInfo = new ActivityInfo();
        maps.activityInfo.packageName = "com.google.android.apps.maps";
        maps.activityInfo.name = "com.google.android.maps.MapsActivity";
        // Registers an activity that resolves the navigation intent restricted to the maps
        // package, so the next tap can start it.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("google.navigation:q=")).setPackage(maps.activityInfo.packageName), maps);
        a.binding.mediaBar.btnNav.performClick();
        Intent nav = shadowOf(a).getNextStartedActivity();
        assertEquals("com.google.android.apps.maps", nav.getPackage());
        assertEquals("google.navigation:q=", nav.getDataString());
        // After handing off to navigation the dashboard marks a return as pending.
        assertTrue(a.autoReturnPending);

        // The custom nav app picked in the media settings opens through its launch intent.
        a.autoReturnPending = false;
        android.content.ComponentName custom = new android.content.ComponentName("org.example.nav", "org.example.nav.Main");
        android.content.IntentFilter launcher = new android.content.IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(custom);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(custom, launcher);
        android.content.SharedPreferences media = app.getSharedPreferences("media_bar_prefs", 0);
        // With the custom choice, the picked package is opened through its launcher activity,
        // registered just above.
        media.edit().putString("nav_app", "CUSTOM").putString("nav_custom_pkg", "org.example.nav").commit();
        a.binding.mediaBar.btnNav.performClick();
        assertEquals(custom, shadowOf(a).getNextStartedActivity().getComponent());
        assertTrue(a.autoReturnPending);

        a.autoReturnPending = false;
        ShadowToast.reset();
        // A package with no launcher activity gives the not-installed toast, starts nothing and
        // leaves the return flag unset.
        media.edit().putString("nav_custom_pkg", "org.example.removed").commit();
        a.binding.mediaBar.btnNav.performClick();
        assertEquals(a.getString(R.string.media_nav_not_installed), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
        assertFalse(a.autoReturnPending);
    }

    /** From the drawer: display settings open, and a choice applies on the dashboard when they close. */
    @Test
    public void displaySettingsFromTheDrawerApplyOnReturn() throws Exception {
        stubs.markPaid(AppHelpers.getDeviceIdHash(app), 30);
        DashboardActivity a = startDashboard();
        assertEquals(View.GONE, a.binding.cockpitLabelGear.getVisibility());
        drawer(a, R.id.drawer_display_settings);
        // The drawer starts display settings for a result; that request is what the dashboard
        // later receives.
        Intent open = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(DisplaySettingsActivity.class.getName(), open.getComponent().getClassName());

        DisplaySettingsActivity settings = Robolectric.buildActivity(DisplaySettingsActivity.class, open).setup().get();
        // The cockpit choice is saved, and going back finishes settings with a result code that is
        // delivered to the dashboard.
        settings.binding.radioPresentationCockpit.performClick();
        settings.getOnBackPressedDispatcher().onBackPressed();
        shadowOf(a).receiveResult(open, shadowOf(settings).getResultCode(), null);
        shadowOf(Looper.getMainLooper()).idle();
        // The gear label appears only once the result reaches the dashboard and it applies the
        // cockpit choice.
        assertEquals(View.VISIBLE, a.binding.cockpitLabelGear.getVisibility());
    }

    /** Drawer backup item 1 (restore): the picker's answer is the given file. */
    private static void restore(DashboardActivity a, Uri picked) {
        // In the backup list row 0 exports, row 1 restores and row 2 resets.
        choose(drawer(a, R.id.drawer_data_backup), 1);
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // Hands back the picked file as the picker's OK result, then idles so the restore runs.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The drawer's backup restores the settings it held; a bad file changes nothing; a reset clears them. */
    @Test
    public void backupRestoreAndFactoryReset() throws Exception {
        DiagnosticsTest.freshFileProvider();
        stubs.markPaid(AppHelpers.getDeviceIdHash(app), 30);
        SharedPreferences alerts = app.getSharedPreferences("obd_alert_thresholds", 0);
        alerts.edit().putInt("coolant_warning", 101).putStringSet("muted", Set.of("fuel")).commit();
        app.getSharedPreferences("interactive_theme", 0).edit().putString("view_mode", "hidden").commit();
        ActivityController<DashboardActivity> controller = Robolectric.buildActivity(DashboardActivity.class).setup();
        await(() -> ProAccessCache.accessState != null);
        DashboardActivity a = controller.get();
        choose(drawer(a, R.id.drawer_data_backup), 0);
        // The export is started as a chooser; the wrapped send intent carries the backup's URI as
        // its stream.
        Intent share = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        Uri backup = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // The export also writes the JSON to the cache's exports folder; these bytes are served
        // back when the backup URI is restored.
        byte[] json = Files.readAllBytes(new File(app.getCacheDir(), "exports/veltaria_backup.json").toPath());

        // Replacing the contents means a good restore has to remove "other" and bring back both
        // saved keys.
        alerts.edit().clear().putInt("other", 1).commit();
        Uri bad = Uri.parse("content://picker/bad.json");
        // "{" is not valid JSON, so restoring it has to fail.
        shadowOf(app.getContentResolver()).registerInputStream(bad, new ByteArrayInputStream("{".getBytes()));
        shadowOf(app.getContentResolver()).registerInputStream(backup, new ByteArrayInputStream(json));
        restore(a, bad);
        // The failed restore leaves the current preferences exactly as they were.
        assertEquals(Map.of("other", 1), alerts.getAll());
        assertTrue(ShadowToast.showedToast(a.getString(R.string.settings_restore_failed)));
        restore(a, backup);
        // The restore replaces the file's whole contents, drops "other" and keeps the string set
        // as a set.
        assertEquals(Map.of("coolant_warning", 101, "muted", Set.of("fuel")), alerts.getAll());
        assertTrue(ShadowToast.showedToast(a.getString(R.string.settings_restored)));

        // Read again from the controller so the reset acts on the current activity.
        a = controller.get();
        choose(drawer(a, R.id.drawer_data_backup), 2);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        try {
            shadowOf(Looper.getMainLooper()).idle();
        } catch (kotlin.UninitializedPropertyAccessException e) {
            // The reset cleared onboarding, so the recreated dashboard forwards and finishes in
            // onCreate; Robolectric still resumes it, which a device does not.
        }
        // The reset empties the alert thresholds and puts the gauge theme back to "tabloh".
        assertTrue(alerts.getAll().isEmpty());
        assertEquals("tabloh", app.getSharedPreferences("gauge_theme_prefs", 0).getString("theme", null));
    }
}
