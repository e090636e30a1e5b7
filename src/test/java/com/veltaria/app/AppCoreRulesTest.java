/*
 * Robolectric tests of the shared app settings, unit conversion and the Pro access state. Only the
 * access test starts a stub service. After each test, tearDown stops the stubs and clears the
 * static ProAccessCache.accessState. The tests check the obd_user_prefs defaults and the migration
 * of an older voice-alerts opt-out, metric and imperial formatting, and how an unpaid service
 * answer is cached and read.
 */
package com.veltaria.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.SharedPreferences;

import app.core.Alerts;
import app.core.AppSettings;
import app.core.AppUtils;
import app.core.MathUtils;
import app.core.ObdUtilKt;
import app.core.ProAccessCache;
import app.core.UnitSystem;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.ServiceStubs;
import stubs.StubNetwork;

@RunWith(RobolectricTestRunner.class)
public class AppCoreRulesTest {
    private final ServiceStubs stubs = new ServiceStubs();

    @After
    public void tearDown() {
        stubs.stop();
        ProAccessCache.accessState = null;
    }

    /** The defaults of obd_user_prefs, and the migration of an older "voice alerts off". */
    @Test
    public void settingsDefaultsAndVoiceAlertMigration() {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals(UnitSystem.METRIC, Alerts.getUnitSystem(app));
        assertTrue(Alerts.isAutoOpenDashboard(app));
        assertFalse(Alerts.isObdOnlyMode(app));
        assertFalse(AppSettings.isEnergySaver(app));
        assertTrue(AppSettings.isVoiceAlertsEnabled(app));

        // An older file (no prefs_version) where the user had switched voice alerts off.
        SharedPreferences prefs = app.getSharedPreferences("obd_user_prefs", 0);
        // clear removes any prefs_version as well, so voice_alerts false is the only key left when
        // refreshDefaults runs.
        prefs.edit().clear().putBoolean("voice_alerts", false).commit();
        AppSettings.refreshDefaults(app);
        // The old false is carried into voice_alerts_user_off and the version is set to 1, after
        // which voice alerts read as off.
        assertTrue(prefs.getBoolean("voice_alerts_user_off", false));
        assertEquals(1, prefs.getInt("prefs_version", 0));
        assertFalse(AppSettings.isVoiceAlertsEnabled(app));

        // A file with voice alerts on gets no opt-out flag.
        prefs.edit().clear().putBoolean("voice_alerts", true).commit();
        // Here migratePrefs is called directly, while the case above went through refreshDefaults.
        AppUtils.migratePrefs(app);
        assertFalse(prefs.contains("voice_alerts_user_off"));
        assertTrue(AppSettings.isVoiceAlertsEnabled(app));
    }

    /** Metric and imperial values with their unit labels. */
    @Test
    public void unitSystemConvertsValuesAndLabels() {
        Application app = RuntimeEnvironment.getApplication();
        // Metric output keeps the input values: 100 km/h and 90°C.
        assertEquals("100 km/h", MathUtils.formatSpeed(app, 100));
        assertEquals("90°C", MathUtils.formatTemperature(app, 90));

        Alerts.setUnitSystem(app, UnitSystem.IMPERIAL);
        assertEquals("imperial", app.getSharedPreferences("obd_user_prefs", 0).getString("unit_system", null));
        // Example: 100 km/h is about 62.1 mph, shown as 62. And 90°C × 9/5 + 32 gives 194°F.
        assertEquals("62 mph", MathUtils.formatSpeed(app, 100));
        assertEquals("194°F", MathUtils.formatTemperature(app, 90));
        // toCelsius takes a value in the chosen unit, so under imperial 212 gives 100.
        assertEquals(100, MathUtils.toCelsius(app, 212));
    }

    /** The access state is read from pro_access_cache as the service answered; unpaid grants nothing. */
    @Test
    public void accessStateComesFromTheCacheAndAnUnpaidAnswerGrantsNothing() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertNull(AppUtils.getDaysLeft(app));
        // loadAccessState below runs against the stub service started here.
        StubNetwork.route(stubs.start(0));

        ProAccessCache.loadAccessState(app);
        SharedPreferences cache = app.getSharedPreferences("pro_access_cache", 0);
        // The default true makes this fail if the key was never written, so a pass shows that
        // false was actually cached.
        assertFalse(cache.getBoolean("access_active", true));
        assertEquals("none", cache.getString("access_kind", null));
        assertFalse(ProAccessCache.accessState.accessActive);
        assertFalse(ObdUtilKt.isInteractiveThemeActive(app));

        // With the in-memory state cleared, the theme check still reports false.
        ProAccessCache.accessState = null;
        assertFalse(ObdUtilKt.isInteractiveThemeActive(app));
    }
}
