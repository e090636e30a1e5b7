/*
 * Runs the OBD foreground service end to end under Robolectric against Elm327Simulator over Wi-Fi
 * TCP, a Bluetooth classic socket and BLE GATT. ServiceStubs is routed in for access checks and
 * compatibility reports. The app only requests the service through ObdUtilKt.requestConnect or
 * requestAutoConnect; startSentService takes that intent from the shadow application and delivers
 * it to one ServiceController per test, which tearDown destroys together with the simulator and
 * stubs. Connections run on background threads, so await steps the main looper and polls until the
 * live snapshot equals the simulated car. Status broadcasts, the foreground notification and
 * posted reports are then read from shadows.
 */
package com.veltaria.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;

import com.veltaria.app.obd.Elm327ForegroundService;
import com.veltaria.app.service.ServiceLogEditActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import com.veltaria.app.obd.BluetoothReconnectReceiver;
import app.core.ConnectionPrefs;
import app.core.GattUuids;
import java.nio.charset.StandardCharsets;
import java.io.IOException;
import java.util.Set;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import app.core.AppHelpers;
import app.core.AppSettings;
import app.core.ProAccessCache;
import app.core.CompatReportUploader;
import app.core.NumericValue;
import app.core.ObdUtils;
import app.core.ServiceRecord;
import app.core.ConnectionState2;
import app.core.ObdSnapshot;
import app.core.ObdUtilKt;
import app.core.TransportType;
import stubs.Elm327Simulator;
import stubs.ServiceStubs;
import stubs.StubNetwork;

@RunWith(RobolectricTestRunner.class)
public class ObdConnectionTest {
    /**
     * The simulated ELM327 holds the car values that live readings are compared with. It serves
     * TCP, a socket stream pair, or single command lines.
     */
    private final Elm327Simulator sim = new Elm327Simulator();
    private final ServiceStubs stubs = new ServiceStubs();
    private Application app;
    /**
     * This stays null until a sent intent is started. Tests that end a session set it back to null
     * after destroy, so the next startSentService builds a new service.
     */
    private ServiceController<Elm327ForegroundService> service;

    @Before
    public void setUp() throws Exception {
        StubNetwork.route(stubs.start(0));
        ProAccessCache.accessState = null;
        app = RuntimeEnvironment.getApplication();
        // The two permissions are granted up front, before any service is started.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS, Manifest.permission.BLUETOOTH_CONNECT);
    }

    @After
    public void tearDown() {
        // The service is destroyed before the simulator and stubs stop. Tests that already
        // destroyed it have left the field null.
        if (service != null) service.destroy();
        sim.stop();
        stubs.stop();
    }

    /**
     * Gives the active network internet capability over Wi-Fi. Only the tests that expect a report
     * to be posted call this.
     */
    private void online() {
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities online = ShadowNetworkCapabilities.newInstance();
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(online).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), online);
    }

    private Elm327ForegroundService connectWifi() throws Exception {
        // Port 0 lets the simulator pick a free port and return it. The host:port string is the
        // form the Wi-Fi path takes.
        String address = "127.0.0.1:" + sim.start(0);
        // Saving the device mirrors the connect screen. The reconnect test later reads the port
        // back from this saved address.
        AppHelpers.saveConnectedDevice(app, address, TransportType.WIFI);
        ObdUtilKt.requestConnect(app, address, TransportType.WIFI);
        Elm327ForegroundService s = startSentService();
        // The failure message carries the last reading and the state, to show how far the
        // connection got.
        assertTrue("live values " + AppSettings.currentReading() + " state " + Elm327ForegroundService.state,
                await(this::liveValuesMatchCar, 20));
        return s;
    }

    /** The notification's Stop action, sent as the system would. */
    private void tapStop(Notification n) {
        // actions[1] must be Stop; actions[0] is the Open action checked by the notification test.
        assertEquals(app.getString(R.string.notification_stop_action), n.actions[1].title.toString());
        // The intent saved behind the PendingIntent is delivered straight to the service, with
        // start id 2 after the connect's id 1.
        Intent stop = shadowOf(n.actions[1].actionIntent).getSavedIntent();
        service.withIntent(stop).startCommand(0, 2);
    }

    /**
     * Unlike MaintenanceTest.waitFor, this returns false on timeout instead of failing. Callers
     * can therefore use it as a plain delay by passing a condition that never holds.
     */
    private static boolean await(BooleanSupplier condition, long seconds) {
        long deadline = System.currentTimeMillis() + seconds * 1000;
        while (System.currentTimeMillis() < deadline) {
            // Advancing the main looper lets posted callbacks and handler delays run, and the real
            // sleep gives the socket threads time to work.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) return true;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        return condition.getAsBoolean();
    }

    /** What the app sent to the service (requestConnect / requestAutoConnect) is started on it. */
    private Elm327ForegroundService startSentService() {
        // getNextStartedService removes the start it returns, so each request is consumed once.
        // Reusing the controller keeps one service instance across repeated requests within a
        // test.
        Intent sent = shadowOf(app).getNextStartedService();
        if (service == null) service = Robolectric.buildService(Elm327ForegroundService.class, sent).create();
        service.withIntent(sent).startCommand(0, 1);
        return service.get();
    }

    private boolean liveValuesMatchCar() {
        ObdSnapshot s = AppSettings.currentReading();
        // The state must be CONNECTED as well as the values matching the car, and the null checks
        // run before the value comparisons.
        return Elm327ForegroundService.state == ConnectionState2.CONNECTED && s.speed != null && s.rpm != null
                && s.coolantTemp != null && s.speed == sim.car.speedKmh && s.rpm == sim.car.rpm
                && s.coolantTemp == sim.car.coolantC;
    }

    /** The Wi-Fi form's host:port (as WifiConnectListener passes it) connects with live readings. */
    @Test
    public void wifiConnectReachesConnectedWithLiveReadings() throws Exception {
        connectWifi();
        assertEquals(Boolean.TRUE, AppSettings.obdConnected.getValue());
    }

    /** While connected the notification has Open and Stop; Stop ends STOPPED with it gone (short session: no report). */
    @Test
    public void stopFromNotificationEndsStoppedAndRemovesIt() throws Exception {
        Elm327ForegroundService s = connectWifi();
        // reduce keeps the last ACTION_STATUS broadcast, which is the newest state.
        Intent status = shadowOf(app).getBroadcastIntents().stream()
                .filter(i -> "com.veltaria.app.obd.ACTION_STATUS".equals(i.getAction())).reduce((a, b) -> b).orElseThrow();
        assertEquals("CONNECTED", status.getStringExtra("state"));
        // The service went to the foreground with the same id that is then used to fetch the
        // notification from NotificationManager.
        assertEquals(42, shadowOf(s).getLastForegroundNotificationId());
        Notification n = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(42);
        assertEquals("elm327_obd_silent_v4", n.getChannelId());
        assertEquals(app.getString(R.string.notification_open_dashboard), n.actions[0].title.toString());
        assertEquals(app.getString(R.string.notification_connected), n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        tapStop(n);
        // A condition that never holds turns await into a one-second pause, giving the stop time
        // to finish on the background threads.
        await(() -> false, 1);
        assertEquals(ConnectionState2.STOPPED, Elm327ForegroundService.state);
        assertTrue(shadowOf(s).isForegroundStopped());
        assertTrue(shadowOf(s).isStoppedBySelf());
        assertEquals(0, shadowOf(app.getSystemService(NotificationManager.class)).size());
        service.destroy(); // what stopSelf leads to
        // Nulling the field keeps tearDown from destroying the service a second time.
        service = null;
        assertEquals(0, shadowOf(app.getSystemService(NotificationManager.class)).size());
        assertTrue(app.getSharedPreferences("obd_user_prefs", 0).getBoolean("user_stopped_obd_service", false));
        // Nothing is posted because the session was short and online() was never called.
        assertTrue(stubs.posted.isEmpty());
    }

    /** A stop after a session of 30 s or more posts the compatibility report. */
    @Test
    public void stopAfterLongSessionPostsCompatReport() throws Exception {
        online();
        Elm327ForegroundService s = connectWifi();
        // Moving lastAttemptMs 31 000 ms into the past is enough for the report to carry
        // sessionSec of at least 31, with no real waiting.
        CompatReportUploader.lastAttemptMs -= 31_000;
        tapStop(shadowOf(s).getLastForegroundNotification());
        assertTrue(await(() -> !stubs.posted.isEmpty(), 10));
        ServiceStubs.Posted p = stubs.posted.get(0);
        assertEquals("compat-reports.example", p.host);
        assertEquals("/api/compatibility/report", p.path);
        assertTrue(p.body.getLong("sessionSec") >= 31);
        assertTrue(p.body.getBoolean("hadLiveReadings"));
        assertEquals(false, p.body.getBoolean("connectFailed"));
        assertTrue(p.body.getJSONArray("supportedPids").toString().contains("0C"));
        // Only the presence of these keys is checked, not their values.
        for (String f : new String[]{"fingerprint", "appVersion", "protocolUsed", "dtcCount", "valuePids", "mode22Ok", "freezeFrame"}) {
            assertTrue(f, p.body.has(f));
        }
    }

    /** The session's GPS tracking sets locationTracking, so the optional PIDs turned on and the odometer are read. */
    @Test
    public void trackedSessionReadsOptionalPidsAndTheOdometer() throws Exception {
        stubs.markPaid(AppHelpers.getDeviceIdHash(app), 30);
        // loadAccessState returns the state it loaded, so accessActive confirms the paid mark took
        // effect before connecting.
        assertTrue(ProAccessCache.loadAccessState(app).accessActive);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(app.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Elm327ForegroundService s = connectWifi();
        assertTrue(AppHelpers.locationTracking);

        // Diagnostics is opened once the car's supported PIDs are known (the scan follows the first readings).
        assertTrue(await(() -> AppSettings.supportedPids().containsAll(Set.of("33", "A6")), 20));
        // Diagnostics is built only after the scan has reported 33 and A6, so its enable-all
        // button covers both.
        DiagnosticsActivity diagnostics = Robolectric.buildActivity(DiagnosticsActivity.class).setup().get();
        diagnostics.binding.btnEnableAllReadings.performClick();
        assertTrue(await(() -> AppSettings.liveValues().containsKey("33") && AppSettings.liveValues().containsKey("A6"), 20));
        // PID A6 is decoded in tenths of a km, so the 0.01 tolerance still checks the tenth digit.
        assertEquals(48211.5f, ((NumericValue) AppSettings.liveValues().get("A6")).value, 0.01f);
        assertTrue(DiagnosticsTest.row(diagnostics, "33").textPidValue.getText().toString().contains(String.valueOf(sim.car.baroKpa)));

        // A service record saved with the odometer left empty takes the OBD odometer.
        ServiceLogEditActivity record = Robolectric.buildActivity(ServiceLogEditActivity.class).setup().get();
        record.viewBinding.centerNameInput.setText("Delta Garage");
        record.viewBinding.saveServiceButton.performClick();
        // Records are stored as one JSON string under records_json, and the first parsed record is
        // the one just saved.
        String json = app.getSharedPreferences("service_log_store", 0).getString("records_json", null);
        assertEquals(48211.5f, ((ServiceRecord) ObdUtils.parseServiceRecords(json).get(0)).odometerKm, 0.01f);

        tapStop(shadowOf(s).getLastForegroundNotification());
        // Stopping the service must also end location tracking, within 5 s.
        assertTrue(await(() -> !AppHelpers.locationTracking, 5));
    }

    /**
     * Counts fixes so that each one gets an elapsed-realtime stamp one second after the previous
     * fix.
     */
    private long fixCount;

    /** A GPS fix, one second after the last one (the tracker asks for at most one every 900 ms). */
    private boolean fix(LocationManager lm, float metersPerSecond, long ageMs) {
        android.location.Location fix = new android.location.Location(LocationManager.GPS_PROVIDER);
        fix.setSpeed(metersPerSecond);
        fix.setTime(System.currentTimeMillis() - ageMs);
        // Elapsed realtime steps by a full second per fix, above the 900 ms minimum, so no fix
        // arrives too soon. The wall time set above is what decides the fix's age.
        fix.setElapsedRealtimeNanos(++fixCount * 1_000_000_000L);
        shadowOf(lm).simulateLocation(fix);
        // Returning true lets this be chained with && inside an await condition, which sends a new
        // fix on every poll.
        return true;
    }

    /** With speed source GPS a fix at most 4 s old is the shown speed; a stale fix or OBD only shows the OBD speed. */
    @Test
    public void gpsSpeedSourceShowsFreshFixesAndObdOnlyStopsTheTracker() throws Exception {
        stubs.markPaid(AppHelpers.getDeviceIdHash(app), 30);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = app.getSystemService(LocationManager.class);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        app.getSharedPreferences("obd_user_prefs", 0).edit()
                .putBoolean("onboarding_done", true).putBoolean("permissions_setup_done", true).commit();
        app.getSharedPreferences("interactive_theme", 0).edit().putString("view_mode", "hidden").commit();
        ActivityController<DashboardActivity> dashboard = Robolectric.buildActivity(DashboardActivity.class).setup();
        DashboardActivity a = dashboard.get();
        // The dashboard loads access by itself, and this wait makes sure it has finished before
        // connecting.
        assertTrue(await(() -> ProAccessCache.accessState != null, 10));
        connectWifi();
        // Boxed once, so equals can compare it with the gauge's Float value.
        Float obdSpeed = (float) sim.car.speedKmh;

        // The GPS keeps sending fixes while the gauge is watched, as a receiver does.
        assertTrue(await(() -> fix(lm, 15f, 0) && Float.valueOf(54f).equals(a.binding.gaugeSpeed.value), 10));
        assertTrue(await(() -> fix(lm, 20f, 0) && Float.valueOf(72f).equals(a.binding.gaugeSpeed.value), 10));
        // A fix 5000 ms old is past the 4 s limit, so the gauge falls back to the OBD speed.
        fix(lm, 25f, 5000);
        assertTrue(await(() -> obdSpeed.equals(a.binding.gaugeSpeed.value), 10));

        // Stopping and resuming the dashboard checks that GPS speed is picked up again afterwards;
        // 25 m/s × 3.6 = 90 km/h.
        dashboard.pause().stop().restart().start().resume();
        assertTrue(await(() -> fix(lm, 25f, 0) && Float.valueOf(90f).equals(a.binding.gaugeSpeed.value), 10));

        // Option 1 of the speed source item is expected to be OBD only. Choosing it stops the
        // tracker at once, and later fixes no longer reach the gauge.
        DashboardActivityTest.choose(DashboardActivityTest.drawer(a, R.id.drawer_speed_source), 1);
        assertFalse(AppHelpers.locationTracking);
        fix(lm, 15f, 0);
        assertTrue(await(() -> obdSpeed.equals(a.binding.gaugeSpeed.value), 10));
    }

    private String lastStatusMessage() {
        Intent status = shadowOf(app).getBroadcastIntents().stream()
                .filter(i -> "com.veltaria.app.obd.ACTION_STATUS".equals(i.getAction())).reduce((a, b) -> b).orElse(null);
        // Returns null when no status has been broadcast yet.
        return status == null ? null : status.getStringExtra("state") + ": " + status.getStringExtra("message");
    }

    /** A bonded ELM adapter picked by MAC connects over Bluetooth classic (socket wired to the stand-in). */
    @Test
    public void bluetoothClassicConnectReachesConnectedWithLiveReadings() throws Exception {
        BluetoothAdapter adapter = app.getSystemService(BluetoothManager.class).getAdapter();
        shadowOf(adapter).setEnabled(true);
        // The adapter lists only this bonded device, and the same address is saved and requested,
        // so the service connects to it.
        BluetoothDevice elm = ShadowBluetoothDevice.newInstance("00:1D:A5:68:98:8B");
        shadowOf(elm).setName("OBDII");
        shadowOf(adapter).setBondedDevices(Set.of(elm));
        AppHelpers.saveConnectedDevice(app, elm.getAddress(), TransportType.CLASSIC);
        ObdUtilKt.requestConnect(app, elm.getAddress(), TransportType.CLASSIC);
        Elm327ForegroundService s = startSentService();
        // The socket exists only after the service's connect attempt, so the adapter thread must
        // wait for it.
        assertTrue(await(() -> s.elm327Client.classic.socket != null, 10));
        BluetoothSocket socket = s.elm327Client.classic.socket;
        // A separate thread plays the adapter: it reads what the app writes to the socket and
        // feeds the simulator's replies back.
        Thread adapterSide = new Thread(() -> {
            // A piped stream reports "pipe broken" when its last writer thread ends; the adapter keeps listening.
            while (!Thread.currentThread().isInterrupted()) {
                try {
                    sim.serve(shadowOf(socket).getOutputStreamSink(), shadowOf(socket).getInputStreamFeeder());
                } catch (IOException e) {
                    // Whatever the IOException, the loop goes round again and serves until the
                    // thread is interrupted.
                    if ("Read end dead".equals(e.getMessage())) continue;
                }
            }
        });
        // The thread is a daemon so that one still blocked in serve cannot keep the JVM alive
        // after the test.
        adapterSide.setDaemon(true);
        adapterSide.start();
        try {
            assertTrue("live values " + AppSettings.currentReading() + " " + lastStatusMessage(), await(this::liveValuesMatchCar, 30));
            assertEquals("CONNECTED: " + app.getString(R.string.obd_success), lastStatusMessage());
        } finally {
            adapterSide.interrupt();
        }
    }

    /** A dropped link reconnects; ACL_CONNECTED from the saved adapter asks for auto-connect unless the user stopped. */
    @Test
    public void droppedLinkReconnectsAndAclConnectedAutoConnects() throws Exception {
        connectWifi();
        // The saved Wi-Fi address is host:port, so the part after the colon is the simulator's
        // port, which is reused to restart it on the same address.
        int port = Integer.parseInt(AppHelpers.getLastConnectedMac(app).split(":")[1]);
        sim.stop();
        assertTrue(await(() -> Elm327ForegroundService.state == ConnectionState2.RECONNECTING, 20));
        sim.start(port);
        // Advancing 31 s of looper time lets a delayed retry run without waiting in real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertTrue("after retry " + lastStatusMessage(), await(this::liveValuesMatchCar, 20));
        service.destroy();
        service = null;

        BluetoothDevice elm = ShadowBluetoothDevice.newInstance("00:1D:A5:68:98:8B");
        AppHelpers.saveConnectedDevice(app, elm.getAddress(), TransportType.CLASSIC);
        // The ACL intent names the address that was just saved, so the receiver sees the known
        // adapter.
        Intent acl = new Intent(BluetoothDevice.ACTION_ACL_CONNECTED).putExtra(BluetoothDevice.EXTRA_DEVICE, elm);
        new BluetoothReconnectReceiver().onReceive(app, acl);
        // The receiver only sends the service an ACTION_AUTO_CONNECT start; nothing connects here.
        assertEquals("com.veltaria.app.obd.ACTION_AUTO_CONNECT", shadowOf(app).getNextStartedService().getAction());
        ConnectionPrefs.setUserStopped(app, true);
        new BluetoothReconnectReceiver().onReceive(app, acl);
        ObdUtilKt.requestAutoConnect(app);
        // Once setUserStopped is set, neither the receiver nor requestAutoConnect starts the
        // service, so no start is queued.
        assertEquals(null, shadowOf(app).getNextStartedService());
    }

    /** Error paths: a wrong port is refused, a silent adapter times out the handshake; both go to RECONNECTING with the code's text. */
    @Test
    public void wrongPortAndSilentAdapterEndInTheirErrors() throws Exception {
        // Starting and then stopping the simulator yields a port that nothing listens on, so the
        // connect is refused.
        int port = sim.start(0);
        sim.stop();
        ObdUtilKt.requestConnect(app, "127.0.0.1:" + port, TransportType.WIFI);
        AppHelpers.saveConnectedDevice(app, "127.0.0.1:" + port, TransportType.WIFI);
        startSentService();
        assertTrue(await(() -> lastStatusMessage() != null, 20));
        assertEquals("RECONNECTING: " + app.getString(R.string.obd_connection_refused), lastStatusMessage());
        assertEquals(ConnectionState2.RECONNECTING, Elm327ForegroundService.state);

        service.destroy();
        service = null;

        // Auto-connect to a saved adapter that never answers: the third failure posts a connectFailed report.
        online();
        ObdUtilKt.requestAutoConnect(app);
        startSentService();
        // Each round waits 1 s for the attempt to fail, then skips 61 s of looper time to the next
        // retry. There are at most three rounds, and the loop ends early once a report arrives.
        for (int i = 0; i < 3 && stubs.posted.isEmpty(); i++) {
            await(() -> false, 1);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        }
        assertTrue(await(() -> !stubs.posted.isEmpty(), 10));
        assertTrue(stubs.posted.get(0).body.getBoolean("connectFailed"));
        service.destroy();
        service = null;

        // A silent simulator accepts the TCP connection but never answers, so the handshake fails
        // rather than the socket.
        sim.silent = true;
        String address = "127.0.0.1:" + sim.start(0);
        AppHelpers.saveConnectedDevice(app, address, TransportType.WIFI);
        ObdUtilKt.requestConnect(app, address, TransportType.WIFI);
        startSentService();
        // This is the longest wait in the test, leaving room for the handshake timeout to run out.
        assertTrue(await(() -> lastStatusMessage().contains(app.getString(R.string.obd_handshake_timeout)), 60));
        assertEquals(ConnectionState2.RECONNECTING, Elm327ForegroundService.state);
    }

    /** BLE connect; the stand-in answers each GATT write through the UART notify characteristic. */
    @Test
    public void bleConnectReachesConnectedWithLiveReadings() throws Exception {
        BluetoothAdapter adapter = app.getSystemService(BluetoothManager.class).getAdapter();
        shadowOf(adapter).setEnabled(true);
        String mac = "00:1D:A5:68:98:8C";
        AppHelpers.saveConnectedDevice(app, mac, TransportType.BLE);
        ObdUtilKt.requestConnect(app, mac, TransportType.BLE);
        Elm327ForegroundService s = startSentService();
        // The GATT object appears once the service starts its BLE connect, and the services are
        // added to it afterwards.
        assertTrue(await(() -> s.elm327Client.ble.gatt != null, 10));
        BluetoothGatt gatt = s.elm327Client.ble.gatt;
        // The UART service and its write and notify characteristics use the GattUuids values,
        // which the client looks for after discovery.
        BluetoothGattService uart = new BluetoothGattService(GattUuids.UART_SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic write = new BluetoothGattCharacteristic(GattUuids.UART_WRITE,
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE);
        BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(GattUuids.UART_NOTIFY,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        uart.addCharacteristic(write);
        uart.addCharacteristic(notify);
        shadowOf(gatt).addDiscoverableService(uart);
        // notifyConnection reports the link as up, so the client goes on to discover the service
        // added above.
        shadowOf(gatt).notifyConnection(mac);
        Thread adapterSide = new Thread(() -> {
            byte[] seen = null;
            StringBuilder line = new StringBuilder();
            while (!Thread.currentThread().isInterrupted()) {
                byte[] chunk = shadowOf(gatt).getLatestWrittenBytes();
                // New writes are detected by array identity: the same array means nothing was
                // written since the last pass.
                if (chunk == null || chunk == seen) {
                    Thread.onSpinWait();
                    continue;
                }
                seen = chunk;
                line.append(new String(chunk, StandardCharsets.US_ASCII));
                int cr;
                // Commands end at a carriage return, and any text after the last one waits for the
                // next chunk.
                while ((cr = line.indexOf("\r")) >= 0) {
                    String reply = sim.answer(line.substring(0, cr));
                    line.delete(0, cr + 1);
                    // A null reply sends no notification.
                    byte[] bytes = reply == null ? new byte[0] : reply.getBytes(StandardCharsets.US_ASCII);
                    // Replies go out as 20-byte notifications, the payload of one notification at
                    // the default BLE MTU. Each chunk is delivered through the client's own
                    // callback.
                    for (int i = 0; i < bytes.length; i += 20) {
                        notify.setValue(java.util.Arrays.copyOfRange(bytes, i, Math.min(bytes.length, i + 20)));
                        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, notify);
                    }
                }
            }
        });
        adapterSide.setDaemon(true);
        adapterSide.start();
        try {
            assertTrue("live values " + AppSettings.currentReading() + " " + lastStatusMessage(), await(this::liveValuesMatchCar, 30));
        } finally {
            adapterSide.interrupt();
        }
    }
}
