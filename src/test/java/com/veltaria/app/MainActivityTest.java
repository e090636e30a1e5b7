/*
 * Covers the overview screen's access gate. With no cached access it starts the dashboard and
 * finishes. Once the stub service marks the device hash paid and ProAccessCache.loadAccessState
 * refreshes, it shows the tiles and the OBD-only switch. The access cache is static, so both setUp
 * and tearDown clear it to keep one test's state from reaching another.
 */
package com.veltaria.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import app.core.AppHelpers;
import app.core.ProAccessCache;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.ServiceStubs;
import stubs.StubNetwork;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final ServiceStubs stubs = new ServiceStubs();
    private Application app;

    @Before
    public void setUp() throws Exception {
        // The stubs start before each test and are routed, so loadAccessState reaches them.
        StubNetwork.route(stubs.start(0));
        app = RuntimeEnvironment.getApplication();
        ProAccessCache.accessState = null;
    }

    @After
    public void tearDown() {
        stubs.stop();
        ProAccessCache.accessState = null;
    }

    /** Without access: the overview goes back to the dashboard. */
    @Test
    public void withoutAccessGoesBackToTheDashboard() {
        // Only create() runs, yet the redirect and finish are already visible, so they happen
        // during onCreate.
        MainActivity a = Robolectric.buildActivity(MainActivity.class).create().get();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(DashboardActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    /** With access (the service marked paid, the app's refresh): tiles, OBD-only switch, dashboard tile. */
    @Test
    public void withAccessShowsTilesAndTheObdOnlySwitch() {
        // The paid mark is keyed by AppHelpers.getDeviceIdHash, so it must match the hash the app
        // sends when it loads access.
        stubs.markPaid(AppHelpers.getDeviceIdHash(app), 30);
        ProAccessCache.loadAccessState(app);
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertFalse(a.isFinishing());
        assertEquals(a.getString(R.string.dashboard_card_title), a.binding.cardTileDashboard.textTileTitle.getText().toString());
        assertEquals(a.getString(R.string.menu_diagnostics), a.binding.cardTileDiagnostics.textTileTitle.getText().toString());
        assertEquals(View.VISIBLE, a.binding.groupExtraCards.getVisibility());

        // Turning on OBD-only mode should save obd_only_mode and hide groupExtraCards. Idling runs
        // any work the click posted to the main looper before those checks.
        a.binding.switchObdOnlyMode.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(app.getSharedPreferences("obd_user_prefs", 0).getBoolean("obd_only_mode", false));
        assertEquals(View.GONE, a.binding.groupExtraCards.getVisibility());

        a.binding.cardTileDashboard.getRoot().performClick();
        assertEquals(DashboardActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }
}
