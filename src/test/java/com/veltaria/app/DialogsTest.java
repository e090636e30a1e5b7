/*
 * Robolectric test of the dashboard's connection path: it opens the transport picker, chooses
 * Wi-Fi, submits the host form, and checks the ACTION_CONNECT intent that the form records. That
 * recorded intent then starts the real `Elm327ForegroundService`, whose foreground notification is
 * checked. The test ends once the service connects to a local `Elm327Simulator`. `tearDown`
 * destroys the service and stops the simulator.
 */
package com.veltaria.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.bluetooth.BluetoothManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.veltaria.app.obd.Elm327ForegroundService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import app.core.ConnectionState2;

import stubs.Elm327Simulator;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
    /**
     * Local adapter simulator; its port replaces the form's default port.
     */
    private final Elm327Simulator adapter = new Elm327Simulator();
    private ServiceController<Elm327ForegroundService> service;

    @After
    public void tearDown() {
        // `service` is still null if an assert fails before the service is built.
        if (service != null) {
            service.destroy();
        }
        adapter.stop();
    }

    /**
     * The dashboard's connect button opens the transport picker; the Wi-Fi item shows the form;
     * Connect starts the service for that host, whose foreground notification carries its two
     * actions.
     */
    @Test
    public void wifiFormFromTheTransportPickerStartsTheConnection() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        int port = adapter.start(0);
        // With these flags set, the dashboard skips onboarding and permission setup and goes
        // straight to its connect overlay.
        app.getSharedPreferences("obd_user_prefs", 0).edit()
                .putBoolean("onboarding_done", true).putBoolean("permissions_setup_done", true).commit();
        // Granted permissions and an enabled Bluetooth adapter keep the connect click from
        // detouring into permission or enable prompts.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.POST_NOTIFICATIONS);
        shadowOf(app.getSystemService(BluetoothManager.class).getAdapter()).setEnabled(true);
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();

        dashboard.binding.btnConnectOverlay.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(picker.isShowing());
        // The picker lists three transports, and Wi-Fi is the third item at index 2.
        assertEquals(3, picker.getListView().getAdapter().getCount());
        assertEquals(dashboard.getString(R.string.obd_transport_wifi), picker.getListView().getAdapter().getItem(2).toString());
        // The position and id are both 2; no row view is needed, so null is passed.
        picker.getListView().performItemClick(null, 2, 2);
        shadowOf(Looper.getMainLooper()).idle();

        AlertDialog form = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(form.isShowing());
        TextView host = form.findViewById(R.id.inputWifiHost);
        TextView portField = form.findViewById(R.id.inputWifiPort);
        // These are the prefilled defaults before the test types the local address.
        assertEquals("192.168.0.10", host.getText().toString());
        assertEquals("35000", portField.getText().toString());
        // The form must also offer a neutral button besides Connect.
        assertNotNull(form.getButton(DialogInterface.BUTTON_NEUTRAL));
        host.setText("127.0.0.1");
        portField.setText(String.valueOf(port));
        form.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Robolectric records the started intent without running the service, so the test reads it
        // here.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(Elm327ForegroundService.class.getName(), started.getComponent().getClassName());
        assertEquals("com.veltaria.app.obd.ACTION_CONNECT", started.getAction());
        assertEquals("wifi", started.getStringExtra("transport_type"));
        assertEquals("127.0.0.1:" + port, started.getStringExtra("device_mac"));

        // Building the service from that exact intent checks that the form's extras are enough to
        // connect.
        service = Robolectric.buildService(Elm327ForegroundService.class, started).create().startCommand(0, 1);
        Notification shown = shadowOf(service.get()).getLastForegroundNotification();
        assertEquals("elm327_obd_silent_v4", shown.getChannelId());
        // Exactly two actions are expected, in order: open dashboard first, then stop.
        assertEquals(2, shown.actions.length);
        assertEquals(app.getString(R.string.notification_open_dashboard), shown.actions[0].title.toString());
        assertEquals(app.getString(R.string.notification_stop_action), shown.actions[1].title.toString());
        // The ongoing flag keeps the notification from being swiped away while the service runs.
        assertTrue((shown.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        // Waits for CONNECTED so that `tearDown` destroys a service that has finished connecting.
        DiagnosticsTest.waitFor(() -> Elm327ForegroundService.state == ConnectionState2.CONNECTED);
    }
}
