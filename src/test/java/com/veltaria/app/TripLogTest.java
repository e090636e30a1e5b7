/*
 * Drives a trip on the simulated ELM327 adapter through the foreground service until the trip is
 * saved. It then checks the spoken summary, the drawer's trip log and the HTML and CSV exports
 * from the dashboard. Exports are read back by taking the file name from the shared content URI
 * and opening that file in the cache directory. The other tests write trip records straight into
 * the store to check the CSV under a comma-decimal locale and the period choices by index: 0
 * today, 1 week, 2 month, 3 all. setUp marks the device paid on the stub and marks onboarding and
 * permission setup done.
 */
package com.veltaria.app;

import static com.veltaria.app.DiagnosticsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.veltaria.app.obd.Elm327ForegroundService;

import app.core.AppHelpers;
import app.core.AppSettings;
import app.core.Checks;
import app.core.MathUtils;
import app.core.ObdUtilKt;
import app.core.ProAccessCache;
import app.core.TripRecord;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import stubs.Elm327Simulator;
import stubs.ServiceStubs;
import stubs.StubNetwork;

@RunWith(RobolectricTestRunner.class)
public class TripLogTest {
    /**
     * One stub server per test instance; JUnit creates a new instance for each test.
     */
    private final ServiceStubs stubs = new ServiceStubs();
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        DiagnosticsTest.freshFileProvider();
        // The road background redraws every frame, which Robolectric's idle never finishes.
        app.getSharedPreferences("interactive_theme", 0).edit().putString("view_mode", "hidden").commit();
        StubNetwork.route(stubs.start(0));
        // Paid for 30 days on the stub, and the assertion confirms access before any screen is
        // opened.
        stubs.markPaid(AppHelpers.getDeviceIdHash(app), 30);
        assertTrue(ProAccessCache.loadAccessState(app).accessActive);
        app.getSharedPreferences("obd_user_prefs", 0).edit()
                .putBoolean("onboarding_done", true).putBoolean("permissions_setup_done", true).commit();
    }

    @After
    public void tearDown() {
        stubs.stop();
        ProAccessCache.accessState = null;
    }

    /** Drawer "trip log" → export → period → format (0 HTML, 1 CSV); returns the share chooser, if any. */
    private static Intent exportChooser(DashboardActivity dashboard, int period, int format) {
        // The trip log dialog's neutral button starts the export. The next two dialogs, period and
        // then format, are each answered by choosing an index.
        DashboardActivityTest.drawer(dashboard, R.id.drawer_trip_log).getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DashboardActivityTest.choose((AlertDialog) ShadowDialog.getLatestDialog(), period);
        DashboardActivityTest.choose((AlertDialog) ShadowDialog.getLatestDialog(), format);
        // Null when nothing was started, as when the chosen period holds no trips.
        return shadowOf(dashboard.getApplication()).getNextStartedActivity();
    }

    /** The text of the file the export shares. */
    private String export(DashboardActivity dashboard, int period, int format) throws Exception {
        // The chooser wraps the real share intent in EXTRA_INTENT. The path of its stream URI
        // after the file provider authority is the file name inside the cache directory.
        Intent share = exportChooser(dashboard, period, format).getParcelableExtra(Intent.EXTRA_INTENT);
        String name = share.getParcelableExtra(Intent.EXTRA_STREAM).toString().replace("content://com.veltaria.app.fileprovider/", "");
        return Files.readString(new File(app.getCacheDir(), name).toPath());
    }

    /** A trip driven on the stand-in car is summed up aloud and lands in trip_log_store, the drawer log and its HTML/CSV export. */
    @Test
    public void drivenTripLandsInTheLogAndItsExport() throws Exception {
        Elm327Simulator sim = new Elm327Simulator();
        ServiceController<Elm327ForegroundService> service = DiagnosticsTest.connectWifi(app, sim);
        ShadowTextToSpeech.addLanguageAvailability(Locale.US);
        ShadowTextToSpeech spoken;
        // The service and simulator are torn down in finally, so a timeout does not leave them
        // running into later tests.
        try {
            waitFor(() -> ObdUtilKt.voiceAnnouncer != null);
            spoken = shadowOf(ObdUtilKt.voiceAnnouncer.tts);
            // Reports the announcer's engine as ready so its later speech is recorded on the
            // shadow.
            spoken.getOnInitListener().onInit(TextToSpeech.SUCCESS);
            // Once the trip has covered at least 0.03 km, zero rpm and speed end the drive, and
            // the wait then lasts until the trip record appears in the store.
            waitFor(() -> AppSettings.currentTripStats().distanceKm >= 0.03f);
            sim.car.rpm = 0;
            sim.car.speedKmh = 0;
            waitFor(() -> app.getSharedPreferences("trip_log_store", 0).getString("records_json", null) != null);
        } finally {
            service.destroy();
            sim.stop();
        }
        TripRecord trip = (TripRecord) Checks.parseTripRecords(app.getSharedPreferences("trip_log_store", 0).getString("records_json", null)).get(0);
        // The stored trip has a positive duration and a top speed of 42, and the spoken summary
        // must contain 42 formatted by the app's speed formatter.
        assertTrue(trip.distanceKm >= 0.03f && trip.durationMs > 0 && trip.maxSpeedKmh == 42);
        // The spoken trip summary gives the top speed as a speed.
        String summary = spoken.getLastSpokenText();
        assertTrue(summary, summary.contains(MathUtils.formatSpeed(app, 42)));

        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        AlertDialog log = DashboardActivityTest.drawer(dashboard, R.id.drawer_trip_log);
        String body = ((TextView) log.findViewById(R.id.textTripLogBody)).getText().toString();
        // The log's header counts one saved trip.
        assertTrue(body, body.contains(dashboard.getString(R.string.trip_log_saved_header, 1)));
        log.dismiss();

        // Period 3, all, exported as HTML must start with the doctype and report a count of 1
        // trip.
        String html = export(dashboard, 3, 0);
        assertTrue(html, html.startsWith("<!DOCTYPE html>") && html.contains("1 " + dashboard.getString(R.string.trip_report_trip_count_suffix)));
        // Today's CSV is a header line plus one row. The row starts with the start and end times
        // in milliseconds and holds the distance with two decimals followed by the top speed, 42.
        String[] csv = export(dashboard, 0, 1).split("\n");
        assertEquals(2, csv.length);
        assertTrue(csv[1], csv[1].startsWith(trip.startedAtMs + "," + trip.endedAtMs + ","));
        assertTrue(csv[1], csv[1].contains(String.format("%.2f", trip.distanceKm) + ",42,"));
    }

    private static TripRecord tripAt(long startedAtMs) {
        // Every trip made here has the same numbers and only its start time varies. In the CSV,
        // the two 600 000 ms values show as 10.0 each (10 minutes) and 5f as 5.00.
        return new TripRecord(startedAtMs, startedAtMs + 600_000, 60, 3000, 1800, 90, 600_000, 600_000, 5f, List.of());
    }

    /** Where the decimal separator is a comma, the CSV still prints points, so each row keeps its 13 cells. */
    @Test
    public void csvKeepsItsColumnsWhereTheDecimalSeparatorIsAComma() throws Exception {
        Locale previous = Locale.getDefault();
        // German uses a comma as its decimal separator. The previous default locale is restored in
        // finally so later tests are not affected.
        Locale.setDefault(Locale.GERMANY);
        try {
            Checks.saveTripRecords(app, List.of(tripAt(System.currentTimeMillis() - 600_000)));
            DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
            String row = export(dashboard, 3, 1).split("\n")[1];
            // A comma inside any number would split it into extra cells, so 13 cells plus the
            // point-formatted values show that numbers are written independent of the locale.
            assertEquals(row, 13, row.split(",").length);
            assertTrue(row, row.contains(",10.0,10.0,5.00,60,3000,1800,90,0,"));
        } finally {
            Locale.setDefault(previous);
        }
    }

    /** Trip periods: today starts at local midnight (by start time), week and month bounds, all keeps every trip, empty period exports nothing. */
    @Test
    public void exportPeriodsFilterByStartTime() throws Exception {
        // Local midnight today, which is the lower bound of the today period.
        Calendar midnight = Calendar.getInstance();
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        midnight.set(Calendar.SECOND, 0);
        midnight.set(Calendar.MILLISECOND, 0);
        long today = midnight.getTimeInMillis();
        long day = 24L * 3600_000;
        // Start times: one trip at midnight, one a millisecond earlier (yesterday), one 40 days
        // back and one 400 days back.
        Checks.saveTripRecords(app, List.of(tripAt(today), tripAt(today - 1), tripAt(today - 40 * day), tripAt(today - 400 * day)));
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();

        // Today keeps only the midnight trip, giving a header plus one row. All keeps the four
        // trips plus the header, five lines.
        assertEquals(2, export(dashboard, 0, 1).split("\n").length);
        assertEquals(5, export(dashboard, 3, 1).split("\n").length);
        boolean weekStartsToday = midnight.get(Calendar.DAY_OF_WEEK) == midnight.getFirstDayOfWeek();
        // The week also includes the trip at midnight minus 1 ms, unless today is the first day of
        // the week. The month works the same way with day 1. The 40-day-old trip falls outside
        // both.
        assertEquals(weekStartsToday ? 2 : 3, export(dashboard, 1, 1).split("\n").length);
        boolean monthStartsToday = midnight.get(Calendar.DAY_OF_MONTH) == 1;
        assertEquals(monthStartsToday ? 2 : 3, export(dashboard, 2, 1).split("\n").length);

        Checks.saveTripRecords(app, List.of(tripAt(today - 400 * day)));
        // With only a 400-day-old trip, today has nothing to export, so no chooser starts and the
        // empty-export toast is shown.
        assertNull(exportChooser(dashboard, 0, 0));
        assertTrue(ShadowToast.showedToast(dashboard.getString(R.string.trip_log_export_empty)));
    }
}
