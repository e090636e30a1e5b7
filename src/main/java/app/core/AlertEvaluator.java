/*
 * Builds one DashboardAlerts from an ObdSnapshot: it loads five threshold sets through AppHelpers
 * on every call, rates each reading and, for each level that is not normal, formats a localized
 * message with the reading. RPM gets a level but no message, and the battery uses its own
 * four-step BatteryState instead of AlertLevel. Messages come from string resources, with the
 * value formatted by MathUtils or, for volts, to one decimal place.
 */
package app.core;

import android.content.Context;

import com.veltaria.app.R;

import java.util.Locale;

/**
 * Rates one reading against the thresholds saved in obd_alert_thresholds. Coolant, speed and
 * RPM alert at or above their limits; fuel at or below; the battery below its low or above its
 * high limits. A value that was not read stays NORMAL and has no message.
 */
public final class AlertEvaluator {
    private AlertEvaluator() {
    }

    public static DashboardAlerts evaluate(Context context, ObdSnapshot snapshot) {
        CoolantThresholds coolant = AppHelpers.loadCoolantThresholds(context);
        SpeedThresholds speed = AppHelpers.loadSpeedThresholds(context);
        RpmThresholds rpm = AppHelpers.loadRpmThresholds(context);
        BatteryThresholds battery = AppHelpers.loadBatteryThresholds(context);
        FuelThresholds fuel = AppHelpers.loadFuelThresholds(context);

        // Example: coolant 105 with warning 100 and critical 110 gives WARNING and the warning
        // string with the formatted temperature.
        AlertLevel coolantLevel = above(snapshot.coolantTemp, coolant.warningThreshold, coolant.criticalThreshold);
        String coolantMessage = coolantLevel == AlertLevel.NORMAL ? null : context.getString(
                coolantLevel == AlertLevel.CRITICAL ? R.string.alert_coolant_critical : R.string.alert_coolant_warning,
                MathUtils.formatTemperature(context, snapshot.coolantTemp));

        AlertLevel speedLevel = above(snapshot.speed, speed.warning, speed.critical);
        String speedMessage = speedLevel == AlertLevel.NORMAL ? null : context.getString(
                speedLevel == AlertLevel.CRITICAL ? R.string.alert_speed_critical : R.string.alert_speed_warning,
                MathUtils.formatSpeed(context, snapshot.speed));

        // RPM gets a level only, so it counts in AccessService.hasCritical but never yields a
        // message or a spoken alert.
        AlertLevel rpmLevel = above(snapshot.rpm, rpm.warning, rpm.critical);

        BatteryState batteryKind = BatteryState.NORMAL;
        String batteryMessage = null;
        Float volts = snapshot.batteryVoltage;
        if (volts != null) {
            // Low bands are checked before high ones, and critical before warning within each, so
            // the first match wins; with lowCritical 11.5 and lowWarning 12.0, 11.8 volts gives
            // LOW_WARN. Values above lowWarning and below highWarning stay NORMAL.
            if (volts <= battery.lowCritical) {
                batteryKind = BatteryState.LOW_CRIT;
            } else if (volts <= battery.lowWarning) {
                batteryKind = BatteryState.LOW_WARN;
            } else if (volts >= battery.highCritical) {
                batteryKind = BatteryState.HIGH_CRIT;
            } else if (volts >= battery.highWarning) {
                batteryKind = BatteryState.HIGH_WARN;
            }
            if (batteryKind != BatteryState.NORMAL) {
                boolean low = batteryKind == BatteryState.LOW_WARN || batteryKind == BatteryState.LOW_CRIT;
                // Locale.ROOT keeps a dot as the decimal separator, so 11.84 is shown as "11.8"
                // whatever the device language.
                batteryMessage = context.getString(low ? R.string.alert_battery_low : R.string.alert_battery_high,
                        String.format(Locale.ROOT, "%.1f", volts));
            }
        }

        AlertLevel fuelLevel = AlertLevel.NORMAL;
        Integer fuelPct = snapshot.fuelLevel;
        if (fuelPct != null) {
            // Fuel alerts on low values: with critical 5 and warning 15, 10 percent is WARNING and
            // 4 percent is CRITICAL.
            if (fuelPct <= fuel.critical) {
                fuelLevel = AlertLevel.CRITICAL;
            } else if (fuelPct <= fuel.warning) {
                fuelLevel = AlertLevel.WARNING;
            }
        }
        // fuelPct can only be null here when fuelLevel is NORMAL, and then formatFuel is not
        // called.
        String fuelMessage = fuelLevel == AlertLevel.NORMAL ? null : context.getString(
                fuelLevel == AlertLevel.CRITICAL ? R.string.alert_fuel_critical : R.string.alert_fuel_low,
                MathUtils.formatFuel(context, fuelPct));

        return new DashboardAlerts(coolantLevel, speedLevel, rpmLevel, batteryKind, fuelLevel,
                coolantMessage, speedMessage, batteryMessage, fuelMessage);
    }

    /** CRITICAL at or above critical, WARNING at or above warning. */
    static AlertLevel above(Integer value, int warning, int critical) {
        if (value == null) {
            return AlertLevel.NORMAL;
        }
        // Critical is tested first, so with warning 100 and critical 110 a value of 110 is
        // CRITICAL, 109 is WARNING and 99 is NORMAL.
        if (value >= critical) {
            return AlertLevel.CRITICAL;
        }
        return value >= warning ? AlertLevel.WARNING : AlertLevel.NORMAL;
    }
}
