/*
 * Runs the car screen end to end. An Elm327Simulator serves a simulated car, and
 * Elm327ForegroundService connects to it over the Wi-Fi transport. The test then plays the car
 * host: it binds AmanCarAppService through its ICarApp binder, goes through handshake, create and
 * start, and reads templates from the app manager. call() wraps each binder call with a Done
 * callback and drains the main looper, so the app's answer is in place before it returns. rows()
 * flattens the pane into "title=text" strings. The second half stops the connection and uses the
 * pane's refresh action to show that the host is asked to invalidate and that the rebuilt pane
 * reports disconnected.
 */
package com.veltaria.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.IBinder;
import android.os.Looper;

import androidx.car.app.CarAppService;
import androidx.car.app.HandshakeInfo;
import androidx.car.app.IAppHost;
import androidx.car.app.IAppManager;
import androidx.car.app.ICarApp;
import androidx.car.app.ICarHost;
import androidx.car.app.IOnDoneCallback;
import androidx.car.app.OnDoneCallback;
import androidx.car.app.model.PaneTemplate;
import androidx.car.app.model.Row;
import androidx.car.app.serialization.Bundleable;

import com.veltaria.app.car.AmanCarAppService;
import com.veltaria.app.obd.Elm327ForegroundService;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;

import app.core.AppSettings;
import app.core.ConnectionState2;
import app.core.ObdSnapshot;
import stubs.Elm327Simulator;

@RunWith(RobolectricTestRunner.class)
public class CarScreenTest {
    private final Elm327Simulator adapter = new Elm327Simulator();
    private ServiceController<Elm327ForegroundService> obd;

    @After
    public void tearDown() {
        // The test nulls obd once it has destroyed the service itself, so teardown destroys only a
        // service still running.
        if (obd != null) obd.destroy();
        adapter.stop();
    }

    /** A host's callback that keeps what the app answers. */
    static final class Done extends IOnDoneCallback.Stub {
        /**
         * Holds "ok" for a success with no payload, the unwrapped payload otherwise, or an
         * AssertionError for a failure, which call() rethrows.
         */
        final AtomicReference<Object> value = new AtomicReference<>();

        @Override
        public void onSuccess(Bundleable response) {
            try {
                // Unwrapping the Bundleable can throw; it is turned into an AssertionError so the
                // test fails with the cause.
                value.set(response == null ? "ok" : response.get());
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }

        @Override
        public void onFailure(Bundleable response) {
            // Stored rather than thrown, so call() raises it on the test thread after the looper
            // has run.
            value.set(new AssertionError("app failed the host's call"));
        }
    }

    private static Object call(java.util.function.Consumer<Done> hostCall) {
        Done done = new Done();
        hostCall.accept(done);
        // The app answers through the main looper; without idling, value could still be unset and
        // call() would return null.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        if (done.value.get() instanceof AssertionError) throw (AssertionError) done.value.get();
        return done.value.get();
    }

    private static List<String> rows(IAppManager appManager) {
        // The manager answers with a TemplateWrapper, and the cast assumes the app's screen builds
        // a PaneTemplate.
        PaneTemplate pane = (PaneTemplate) ((androidx.car.app.model.TemplateWrapper) call(d -> {
            try { appManager.getTemplate(d); } catch (Exception e) { throw new AssertionError(e); }
        })).getTemplate();
        List<String> rows = new ArrayList<>();
        for (Row row : pane.getPane().getRows()) {
            // Only each row's first text line is kept, so a row reads like "title=first text".
            rows.add(row.getTitle() + "=" + row.getTexts().get(0));
        }
        return rows;
    }

    /** The host binds the car app service, creates the session and reads the pane. */
    @Test
    public void hostReadsLiveReadingAndStatusAndRefreshRebuildsThePane() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Resetting the shared snapshot makes the wait below see readings from this connection
        // only, not ones left by another test.
        AppSettings.snapshot.setValue(ObdSnapshot.EMPTY);
        adapter.car.speedKmh = 64;
        adapter.car.coolantC = 91;
        adapter.car.voltage = 13.8;
        int port = adapter.start(0);
        // With the Wi-Fi transport, device_mac carries host:port, here the simulator's local port.
        app.getSharedPreferences("obd_prefs", 0).edit().putString("transport_type", "wifi").commit();
        obd = Robolectric.buildService(Elm327ForegroundService.class,
                new Intent("com.veltaria.app.obd.ACTION_CONNECT").putExtra("device_mac", "127.0.0.1:" + port))
                .create().startCommand(0, 1);
        // Polls for up to 30 s, idling the main looper in 50 ms steps and sleeping so the socket
        // threads can progress. The loop stops when the service is connected and speed, coolant
        // and voltage are all read; on a timeout the next assertion reports the state.
        long deadline = System.currentTimeMillis() + 30_000;
        while ((Elm327ForegroundService.state != ConnectionState2.CONNECTED
                || AppSettings.currentReading().speed == null || AppSettings.currentReading().coolantTemp == null
                || AppSettings.currentReading().batteryVoltage == null) && System.currentTimeMillis() < deadline) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Thread.sleep(50);
        }
        assertEquals(ConnectionState2.CONNECTED, Elm327ForegroundService.state);

        // The host's part: bind, handshake, create the session with a host that counts invalidations.
        // A debug build, as on the desktop head unit, lets a host that is not on the allow list bind.
        app.getApplicationInfo().flags |= android.content.pm.ApplicationInfo.FLAG_DEBUGGABLE;
        AmanCarAppService service = Robolectric.setupService(AmanCarAppService.class);
        // onBind with the car service action returns the binder that ICarApp wraps for the
        // host-side calls.
        ICarApp carApp = ICarApp.Stub.asInterface(service.onBind(new Intent(CarAppService.SERVICE_INTERFACE)));
        AtomicInteger invalidations = new AtomicInteger();
        // Of the host methods, only invalidate does anything: it counts how often the app asks for
        // a rebuild.
        IAppHost appHost = new IAppHost.Stub() {
            @Override public void invalidate() { invalidations.incrementAndGet(); }
            @Override public void showToast(CharSequence text, int duration) { }
            @Override public void setSurfaceCallback(androidx.car.app.ISurfaceCallback callback) { }
            @Override public void sendLocation(android.location.Location location) { }
            @Override public void showAlert(Bundleable alert) { }
            @Override public void dismissAlert(int id) { }
            @Override public Bundleable openMicrophone(Bundleable request) { return null; }
        };
        ICarHost carHost = new ICarHost.Stub() {
            @Override public void startCarApp(Intent intent) { }
            // Any host type the app asks for gets the same counting app host.
            @Override public IBinder getHost(String type) { return appHost.asBinder(); }
            @Override public void finish() { }
        };
        call(d -> { try {
            // The handshake passes a host package name and the host's car API level before the
            // session is created.
            carApp.onHandshakeCompleted(Bundleable.create(new HandshakeInfo("com.google.android.projection.gearhead", 7)), d);
        } catch (Exception e) { throw new AssertionError(e); } });
        call(d -> { try {
            carApp.onAppCreate(carHost, new Intent(), new Configuration(app.getResources().getConfiguration()), d);
        } catch (Exception e) { throw new AssertionError(e); } });
        call(d -> { try { carApp.onAppStart(d); } catch (Exception e) { throw new AssertionError(e); } });
        // getManager("app") answers with a binder that is wrapped as the app manager used for
        // getTemplate.
        IAppManager appManager = IAppManager.Stub.asInterface((IBinder) call(d -> {
            try { carApp.getManager("app", d); } catch (Exception e) { throw new AssertionError(e); }
        }));

        List<String> rows = rows(appManager);
        System.out.println("car pane: " + rows);
        // The four rows are speed, coolant, voltage and status in that order, matching the
        // simulator's 64 km/h, 91 °C and 13.8 V.
        assertEquals(4, rows.size());
        assertTrue(rows.get(0), rows.get(0).contains("64"));
        assertTrue(rows.get(1), rows.get(1).contains("91"));
        assertTrue(rows.get(2), rows.get(2).contains("13.8 V"));
        assertTrue(rows.get(3), rows.get(3).endsWith(app.getString(R.string.car_auto_connected)));

        // Disconnected: the adapter stops, the user stops the service; the refresh action asks the
        // host to rebuild, and the rebuilt pane shows the disconnected status.
        obd.destroy();
        // Nulled so tearDown does not destroy the service a second time.
        obd = null;
        adapter.stop();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        PaneTemplate pane = (PaneTemplate) ((androidx.car.app.model.TemplateWrapper) call(d -> {
            try { appManager.getTemplate(d); } catch (Exception e) { throw new AssertionError(e); }
        })).getTemplate();
        // The first action in the strip is the refresh. Its click goes through the delegate, as a
        // host would send it, with a callback that ignores the answer.
        pane.getActionStrip().getActions().get(0).getOnClickDelegate().sendClick(new OnDoneCallback() { });
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // Exactly one invalidation: nothing before the refresh asked the host to rebuild.
        assertEquals(1, invalidations.get());
        // The test fetches the template again itself, as a host would after invalidate.
        rows = rows(appManager);
        assertTrue(rows.get(3), rows.get(3).endsWith(app.getString(R.string.car_auto_disconnected)));
    }
}
