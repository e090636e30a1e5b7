/*
 * Robolectric tests of how AlertEvaluator rates a dashboard snapshot. The rate helper builds an
 * ObdSnapshot from rpm, speed, coolant, battery volts and fuel, with the fifth value null and the
 * flag false, and evaluates it against the test application. One test pins the default boundaries
 * just below, at and beyond each limit. The other writes custom limits into obd_alert_thresholds
 * and checks that they take over.
 */
package com.veltaria.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import app.core.AlertEvaluator;
import app.core.AlertLevel;
import app.core.BatteryState;
import app.core.DashboardAlerts;
import app.core.ObdSnapshot;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AlertRulesTest {
    private static DashboardAlerts rate(Integer rpm, Integer speed, Integer coolant, Float volts, Integer fuel) {
        Application app = RuntimeEnvironment.getApplication();
        return AlertEvaluator.evaluate(app, new ObdSnapshot(rpm, speed, coolant, volts, null, false, fuel));
    }

    /** Default limits: warning/critical at or above for coolant, speed, RPM; at or below for fuel; battery both ways. */
    @Test
    public void defaultBoundariesRateEachReading() {
        // Each reading sits one step on the safe side of its default warning limit: 3999 rpm, 99
        // speed, 94 coolant, 13.1 V, and fuel at 21, just above 20. So every rating is NORMAL and
        // no message is built.
        DashboardAlerts normal = rate(3999, 99, 94, 13.1f, 21);
        assertEquals(AlertLevel.NORMAL, normal.coolantLevel);
        assertEquals(AlertLevel.NORMAL, normal.speedLevel);
        assertEquals(AlertLevel.NORMAL, normal.rpmLevel);
        assertEquals(BatteryState.NORMAL, normal.batteryKind);
        assertEquals(AlertLevel.NORMAL, normal.fuelLevel);
        assertNull(normal.coolantMessage);
        assertNull(normal.batteryMessage);

        // Exactly on each warning limit: 4000 rpm, 100 speed, 95 coolant, 13.0 V and fuel 20. This
        // shows that the comparisons include the limit itself.
        DashboardAlerts warn = rate(4000, 100, 95, 13.0f, 20);
        assertEquals(AlertLevel.WARNING, warn.coolantLevel);
        assertEquals(AlertLevel.WARNING, warn.speedLevel);
        assertEquals(AlertLevel.WARNING, warn.rpmLevel);
        assertEquals(BatteryState.LOW_WARN, warn.batteryKind);
        assertEquals(AlertLevel.WARNING, warn.fuelLevel);

        // Exactly on each critical limit: 5500 rpm, 120 speed, 100 coolant, 12.5 V and fuel 10.
        DashboardAlerts crit = rate(5500, 120, 100, 12.5f, 10);
        assertEquals(AlertLevel.CRITICAL, crit.coolantLevel);
        assertEquals(AlertLevel.CRITICAL, crit.speedLevel);
        assertEquals(AlertLevel.CRITICAL, crit.rpmLevel);
        assertEquals(BatteryState.LOW_CRIT, crit.batteryKind);
        assertEquals(AlertLevel.CRITICAL, crit.fuelLevel);

        // High battery is rated on its own with every other reading null: 15.0 V warns and 15.5 V
        // is critical.
        assertEquals(BatteryState.HIGH_WARN, rate(null, null, null, 15.0f, null).batteryKind);
        assertEquals(BatteryState.HIGH_CRIT, rate(null, null, null, 15.5f, null).batteryKind);
        Application app = RuntimeEnvironment.getApplication();
        // The message takes the voltage as text with one decimal, so 15.5 appears as "15.5".
        assertEquals(app.getString(R.string.alert_battery_high, "15.5"), rate(null, null, null, 15.5f, null).batteryMessage);
        // An all-null snapshot rates NORMAL instead of failing.
        DashboardAlerts none = rate(null, null, null, null, null);
        assertEquals(AlertLevel.NORMAL, none.fuelLevel);
        assertEquals(BatteryState.NORMAL, none.batteryKind);
    }

    /** Saved thresholds (obd_alert_thresholds) replace the defaults. */
    @Test
    public void savedThresholdsMoveTheBoundaries() {
        // commit writes synchronously, so the evaluations below already read the new limits.
        RuntimeEnvironment.getApplication().getSharedPreferences("obd_alert_thresholds", 0).edit()
                .putInt("coolant_warn", 80).putInt("coolant_crit", 90).putInt("fuel_warn", 30).putInt("fuel_crit", 25)
                .putFloat("batt_low_warn", 12.0f).putFloat("batt_low_crit", 11.5f).commit();
        // Coolant 85 lies between the new 80 and 90, so WARNING. 12.8 V is above the new 12.0, so
        // NORMAL although it would warn under the defaults. Fuel 28 is at or below 30 but above
        // 25, so WARNING.
        DashboardAlerts a = rate(null, null, 85, 12.8f, 28);
        assertEquals(AlertLevel.WARNING, a.coolantLevel);
        assertEquals(BatteryState.NORMAL, a.batteryKind);
        assertEquals(AlertLevel.WARNING, a.fuelLevel);
        // These values land exactly on the saved critical limits: coolant 90, 11.5 V and fuel 25.
        assertEquals(AlertLevel.CRITICAL, rate(null, null, 90, 11.5f, 25).coolantLevel);
        assertEquals(BatteryState.LOW_CRIT, rate(null, null, 90, 11.5f, 25).batteryKind);
    }
}
