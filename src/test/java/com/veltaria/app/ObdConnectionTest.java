package com.veltaria.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.veltaria.app.obd.Elm327ForegroundService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import app.core.AppHelpers;
import app.core.AppSettings;
import app.core.ConnectionState2;
import app.core.ObdSnapshot;
import app.core.ObdUtilKt;
import app.core.TransportType;
import stubs.Elm327Simulator;

@RunWith(RobolectricTestRunner.class)
public class ObdConnectionTest {
    private final Elm327Simulator sim = new Elm327Simulator();
    private Application app;
    private ServiceController<Elm327ForegroundService> service;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS, Manifest.permission.BLUETOOTH_CONNECT);
    }

    @After
    public void tearDown() {
        if (service != null) service.destroy();
        sim.stop();
    }

    private static boolean await(BooleanSupplier condition, long seconds) {
        long deadline = System.currentTimeMillis() + seconds * 1000;
        while (System.currentTimeMillis() < deadline) {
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
        Intent sent = shadowOf(app).getNextStartedService();
        if (service == null) service = Robolectric.buildService(Elm327ForegroundService.class, sent).create();
        service.withIntent(sent).startCommand(0, 1);
        return service.get();
    }

    private boolean liveValuesMatchCar() {
        ObdSnapshot s = AppSettings.currentReading();
        return Elm327ForegroundService.state == ConnectionState2.CONNECTED && s.speed != null && s.rpm != null
                && s.coolantTemp != null && s.speed == sim.car.speedKmh && s.rpm == sim.car.rpm
                && s.coolantTemp == sim.car.coolantC;
    }

    /** Job 8: the Wi-Fi form's host:port (as WifiConnectListener passes it) connects with live readings. */
    @Test
    public void wifiConnectReachesConnectedWithLiveReadings() throws Exception {
        String address = "127.0.0.1:" + sim.start(0);
        AppHelpers.saveConnectedDevice(app, address, TransportType.WIFI);
        ObdUtilKt.requestConnect(app, address, TransportType.WIFI);
        startSentService();
        assertTrue("live values " + AppSettings.currentReading() + " state " + Elm327ForegroundService.state,
                await(this::liveValuesMatchCar, 20));
        assertEquals(Boolean.TRUE, AppSettings.obdConnected.getValue());
    }
}
