/*
 * Robolectric tests of the diagnostics and vehicle-profile screens against an `Elm327Simulator`
 * reached over Wi-Fi and a `ServiceStubs` HTTP server reached through `StubNetwork`. Before each
 * test, `connect` clears FileProvider's cached roots, records the device as paid on the stub, and
 * connects the real `Elm327ForegroundService`. It then waits until the service reports CONNECTED
 * and its PID scan has filled `AppSettings`. Robolectric only records intents that screens start
 * and does not run them, so `deliverStartedService` passes them to the shared service controller
 * by hand. `waitFor` steps the main looper while background threads talk to the simulator.
 */
package com.veltaria.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import com.veltaria.app.obd.Elm327ForegroundService;

import com.veltaria.app.databinding.ItemPidReadingBinding;

import app.core.AppHelpers;
import app.core.ObdPidNames;
import app.core.AppSettings;
import app.core.ConnectionState2;
import app.core.ProAccessCache;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

import stubs.Elm327Simulator;
import stubs.ServiceStubs;
import stubs.StubNetwork;

@RunWith(RobolectricTestRunner.class)
public class DiagnosticsTest {
    /**
     * HTTP stub server; tests read its `posted` list to see which requests the app sent.
     */
    private final ServiceStubs stubs = new ServiceStubs();
    /**
     * Adapter simulator; its `car` DTC lists show what the service's clear command changed.
     */
    private final Elm327Simulator sim = new Elm327Simulator();
    private Application app;
    /**
     * Built by `connectWifi` in `connect`, reused by the tests for extra commands, and destroyed
     * in `tearDown`.
     */
    private ServiceController<Elm327ForegroundService> service;

    /** FileProvider keeps its roots per authority for the JVM, while each test has its own data dir. */
    static void freshFileProvider() throws ReflectiveOperationException {
        // `getDeclaredField` throws if the field is absent, so setup fails early instead of
        // sharing files from an earlier test's directory.
        java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
    }

    /**
     * Polls the condition about every 100 ms of wall time and throws after 15 seconds; a condition
     * that becomes true on the third check returns after roughly 300 ms.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) throw new AssertionError("timed out");
            // Advances the paused main looper's clock by 50 ms so that delayed callbacks posted by
            // the app can run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // Real sleep gives socket and worker threads time to progress, because idling the
            // looper alone does not move them.
            Thread.sleep(50);
        }
        // Drains the main-thread work queued by whatever made the condition true, so UI asserts
        // see the final state.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Access by the test's own call (paid on the stub, then the app's own refresh), then a Wi-Fi connect. */
    @Before
    public void connect() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Runs before any screen builds a content URI, so FileProvider resolves paths under this
        // test's data directory.
        freshFileProvider();
        StubNetwork.route(stubs.start(0));
        // The paid mark is keyed by the same device hash the app sends, so the app's own access
        // refresh finds it.
        stubs.markPaid(AppHelpers.getDeviceIdHash(app), 30);
        // Failing here points at access setup instead of a later, gated screen action.
        assertTrue(ProAccessCache.loadAccessState(app).accessActive);
        service = connectWifi(app, sim);
    }

    /** The transport picker's Wi-Fi choice and ACTION_CONNECT to the stand-in adapter on 127.0.0.1. */
    static ServiceController<Elm327ForegroundService> connectWifi(Application app, Elm327Simulator sim) throws Exception {
        // The returned port becomes part of the `device_mac` value, so the service dials this
        // simulator.
        int port = sim.start(0);
        // Emptying the set first means the wait below passes only after this connection's scan
        // refills it, not on values left from an earlier test.
        AppSettings.supportedPids.setValue(java.util.Collections.emptySet());
        // `commit` writes synchronously, so the service sees the Wi-Fi transport when it starts.
        app.getSharedPreferences("obd_prefs", 0).edit().putString("transport_type", "wifi").commit();
        Intent intent = new Intent(app, Elm327ForegroundService.class).setAction("com.veltaria.app.obd.ACTION_CONNECT")
                .putExtra("device_mac", "127.0.0.1:" + port).putExtra("transport_type", "wifi");
        // startId 1 is the first command; later commands in the tests use 2.
        ServiceController<Elm327ForegroundService> service = Robolectric.buildService(Elm327ForegroundService.class, intent).create().startCommand(0, 1);
        // Both conditions are needed, because the state can reach CONNECTED before the PID scan
        // has stored anything.
        waitFor(() -> Elm327ForegroundService.state == ConnectionState2.CONNECTED && !AppSettings.supportedPids().isEmpty());
        return service;
    }

    @After
    public void tearDown() {
        // The service is destroyed before the simulator stops, so it closes its own socket instead
        // of hitting a dropped connection.
        service.destroy();
        sim.stop();
        stubs.stop();
        // Clears the static cache so the next test loads access state again against its own stub.
        ProAccessCache.accessState = null;
    }

    /** Hands the intents started since the last call over to the service, as the system would. */
    private java.util.List<String> deliverStartedService() {
        // Collects the actions in order so a test can check which commands a screen sent.
        java.util.List<String> actions = new java.util.ArrayList<>();
        // The queue is drained one intent at a time until it is empty; with nothing queued, the
        // list is empty and the service gets no command.
        for (Intent sent; (sent = shadowOf(app).getNextStartedService()) != null; ) {
            actions.add(sent.getAction());
            service.withIntent(sent).startCommand(0, 2);
        }
        return actions;
    }

    /** Read codes shows the stand-in's stored and pending codes with their descriptions. */
    @Test
    public void readTroubleCodesShowsThemWithDescriptions() throws Exception {
        // `setup` runs the activity through create, start and resume, so its bindings are ready to
        // click.
        DiagnosticsActivity activity = Robolectric.buildActivity(DiagnosticsActivity.class).setup().get();
        activity.binding.btnReadDtc.performClick();
        deliverStartedService();
        // Waits until exactly two codes are stored, matching the two codes the simulator reports.
        waitFor(() -> AppSettings.storedDtcs().size() == 2);
        // Checks order as well as content, so "P0133" must come before "P0420".
        assertEquals(java.util.List.of("P0133", "P0420"), AppSettings.storedDtcs());
        // The view button depends on stored codes, so it is enabled only after the read has
        // finished.
        assertTrue(activity.binding.btnViewDtc.isEnabled());
        activity.binding.btnViewDtc.performClick();
        String text = ((android.widget.TextView) ShadowDialog.getLatestDialog().findViewById(R.id.textDtcDialogBody)).getText().toString();
        // The text is passed as the failure message so the dialog body shows up in a failed run.
        assertTrue(text, text.contains("P0133") && text.contains("O2 sensor circuit slow response"));
        assertTrue(text, text.contains("Catalyst system efficiency below threshold"));
    }

    /** Clear codes asks for confirmation, the service sends 04 and a new read finds none. */
    @Test
    public void clearTroubleCodesEmptiesThem() throws Exception {
        DiagnosticsActivity activity = Robolectric.buildActivity(DiagnosticsActivity.class).setup().get();
        // Clearing first shows an AlertDialog; the service gets no command until the positive
        // button is pressed.
        activity.binding.btnClearDtc.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the click handler's queued work before the started intents are collected.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(deliverStartedService().contains("com.veltaria.app.obd.ACTION_CLEAR_DTC"));
        // Checks the simulator itself, so this proves the service's clear command reached the
        // adapter.
        waitFor(() -> sim.car.storedDtcs.isEmpty() && sim.car.pendingDtcs.isEmpty());
        activity.binding.btnReadDtc.performClick();
        deliverStartedService();
        waitFor(() -> AppSettings.storedDtcs().isEmpty());
        // With no stored codes after the new read, the view button must be disabled again.
        assertFalse(activity.binding.btnViewDtc.isEnabled());
    }

    /** ACTION_READ_VIN reads 0902 (multi-frame), stores the VIN and shows the matched profile and year. */
    @Test
    public void readVinShowsTheVehicleProfile() throws Exception {
        VehicleProfileActivity screen = Robolectric.buildActivity(VehicleProfileActivity.class).setup().get();
        // Sends the VIN command straight to the service, without any button on this screen.
        service.withIntent(new Intent(app, Elm327ForegroundService.class).setAction("com.veltaria.app.obd.ACTION_READ_VIN")).startCommand(0, 2);
        // The stored VIN and the displayed name change separately, so the wait covers both before
        // asserting.
        waitFor(() -> app.getSharedPreferences("vehicle_profile_prefs", 0).getString("vin", null) != null
                && screen.carNameView.getText().toString().startsWith("Volkswagen"));
        assertEquals("WVWZZZ1JZ3W386752", app.getSharedPreferences("vehicle_profile_prefs", 0).getString("vin", null));
        assertEquals("Volkswagen Model year 2003", screen.carNameView.getText().toString());
        assertEquals(screen.getString(R.string.vehicle_status_recognized), screen.carStatusView.getText().toString());
    }

    /** The profile request form posts brand, model and the VIN's WMI to the compatibility endpoint. */
    @Test
    public void profileRequestReachesTheServer() throws Exception {
        // The VIN is stored before the screen is built, so the request form reads it on open.
        app.getSharedPreferences("vehicle_profile_prefs", 0).edit().putString("vin", "KMHDN41D2FU123456").commit();
        VehicleProfileActivity screen = Robolectric.buildActivity(VehicleProfileActivity.class).setup().get();
        screen.findViewById(R.id.btnRequestProfile).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((android.widget.EditText) dialog.findViewById(R.id.inputBrand)).setText("Hyundai");
        ((android.widget.EditText) dialog.findViewById(R.id.inputModel)).setText("Elantra");
        ((android.widget.EditText) dialog.findViewById(R.id.inputYear)).setText(" 2015 ");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The post is sent asynchronously, so the test polls the stub's recorded requests.
        waitFor(() -> stubs.posted.stream().anyMatch(p -> p.path.equals("/api/compatibility/request")));
        ServiceStubs.Posted post = stubs.posted.stream().filter(p -> p.path.equals("/api/compatibility/request")).findFirst().get();
        assertEquals("api.example", post.host);
        assertEquals("Hyundai", post.body.getString("brand"));
        assertEquals("2015", post.body.getString("year"));
        // "KMH" is the first three characters of the stored VIN "KMHDN41D2FU123456".
        assertEquals("KMH", post.body.getString("wmi"));
        // The same device hash used for the paid mark is sent as `fingerprint`.
        assertEquals(AppHelpers.getDeviceIdHash(app), post.body.getString("fingerprint"));
    }

    /**
     * Finds the row whose visible name matches `ObdPidNames` for the PID and throws if no child
     * matches, so a missing PID fails the test clearly.
     */
    static ItemPidReadingBinding row(DiagnosticsActivity activity, String pid) {
        android.view.ViewGroup rows = activity.binding.containerPidReadings;
        for (int i = 0; i < rows.getChildCount(); i++) {
            ItemPidReadingBinding row = ItemPidReadingBinding.bind(rows.getChildAt(i));
            if (row.textPidName.getText().toString().equals(ObdPidNames.getPidName(activity, pid))) return row;
        }
        throw new AssertionError("no row for " + pid);
    }

    /** The screen lists the PIDs of the support scan; disable optional / enable all write live_reading_prefs. */
    @Test
    public void liveReadingsListSupportedPidsAndToggleThem() throws Exception {
        // All five PIDs must be in the scanned set before the activity is built, because its rows
        // are created from that set.
        waitFor(() -> AppSettings.supportedPids().containsAll(java.util.Set.of("0C", "0D", "1F", "5C", "A6")));
        DiagnosticsActivity activity = Robolectric.buildActivity(DiagnosticsActivity.class).setup().get();
        // "1F" starts active and can be switched; "0C" has its switch disabled, so the user cannot
        // turn it off.
        assertTrue(row(activity, "1F").switchPidActive.isChecked());
        assertFalse(row(activity, "0C").switchPidActive.isEnabled());
        android.content.SharedPreferences prefs = app.getSharedPreferences("live_reading_prefs", 0);

        activity.binding.btnDisableOptionalReadings.performClick();
        // Using `true` as the default means a missing key also fails, so the button must have
        // written `false`.
        assertFalse(prefs.getBoolean("pid_1F", true));
        assertFalse(row(activity, "1F").switchPidActive.isChecked());
        // "0C" stays checked because its switch is disabled, so "disable optional" leaves it on.
        assertTrue(row(activity, "0C").switchPidActive.isChecked());

        activity.binding.btnEnableAllReadings.performClick();
        // Using `false` as the default makes the assert prove that `true` was written.
        assertTrue(prefs.getBoolean("pid_1F", false));
        assertTrue(row(activity, "1F").switchPidActive.isChecked());
    }
    /** The PDF report is written under cache/exports and offered to share through the FileProvider. */
    @Test
    @Config(shadows = PdfEngine.class)
    public void exportPdfWritesAndSharesTheReport() throws Exception {
        DiagnosticsActivity activity = Robolectric.buildActivity(DiagnosticsActivity.class).setup().get();
        activity.binding.btnExportPdf.performClick();
        // `length() > 0` depends on `PdfEngine.nativeWriteTo` writing at least the header.
        java.io.File pdf = new java.io.File(app.getCacheDir(), "exports/aman_diagnostics.pdf");
        assertTrue(pdf.length() > 0);
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("application/pdf", share.getType());
        // The URI is the provider authority followed by the "exports" root and the file name,
        // which are resolved through the cache that `freshFileProvider` reset.
        assertEquals("content://com.veltaria.app.fileprovider/exports/aman_diagnostics.pdf",
                share.getParcelableExtra(Intent.EXTRA_STREAM).toString());
    }

    /** The device's PDF engine, which Robolectric's host lacks (PdfDocument is native only): pages are accepted, writeTo writes a PDF header. */
    @Implements(android.graphics.pdf.PdfDocument.class)
    public static class PdfEngine {
        /**
         * Returns a fixed handle; none of the other shadow methods read it.
         */
        @Implementation
        protected long nativeCreateDocument() {
            return 1;
        }

        /**
         * Accepts any page size and margins, so the report's drawing code runs without native
         * support.
         */
        @Implementation
        protected static long nativeStartPage(long doc, int w, int h, int l, int t, int r, int b) {
            return 1;
        }

        @Implementation
        protected void nativeFinishPage(long doc) {
        }

        @Implementation
        protected void nativeWriteTo(long doc, java.io.OutputStream out, byte[] chunk) throws java.io.IOException {
            // Only the header bytes are written; page content from the Canvas is dropped.
            out.write("%PDF-1.4\n".getBytes(java.nio.charset.StandardCharsets.US_ASCII));
        }

        @Implementation
        protected void nativeClose(long doc) {
        }
    }
}
