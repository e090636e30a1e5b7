package app.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.TypedValue;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Helpers of several areas under one name: threshold alerts, OBD reply parsing, the access
 * request, speech locale, theme attributes, and the profile-installer copy's format entry points.
 */
public abstract class AccessService {
    /** Baseline profile file magic "pro\0" and metadata magic "prm\0". */
    public static final byte[] PROFILE_MAGIC = {'p', 'r', 'o', '\0'};
    public static final byte[] PROFILE_META_MAGIC = {'p', 'r', 'm', '\0'};

    // ---- threshold alerts ----

    /** Alert levels and messages of a reading against the saved thresholds. */
    public static DashboardAlerts computeAlerts(Context context, ObdSnapshot snapshot) {
        return AlertEvaluator.evaluate(context, snapshot);
    }

    public static boolean hasCritical(DashboardAlerts alerts) {
        return alerts.coolantLevel == AlertLevel.CRITICAL || alerts.speedLevel == AlertLevel.CRITICAL
                || alerts.rpmLevel == AlertLevel.CRITICAL || alerts.fuelLevel == AlertLevel.CRITICAL
                || alerts.batteryKind == BatteryState.LOW_CRIT || alerts.batteryKind == BatteryState.HIGH_CRIT;
    }

    /** A critical alert is announced even with voice alerts switched off. */
    public static boolean isForced(DashboardAlerts alerts) {
        return hasCritical(alerts);
    }

    /** One voice alert per active level that carries a message: coolant, speed, battery, fuel. */
    public static ArrayList<Alert> buildVoiceAlerts(Context context, DashboardAlerts alerts, ObdSnapshot snapshot) {
        ArrayList<Alert> list = new ArrayList<>();
        addAlert(list, "coolant", alerts.coolantLevel, alerts.coolantMessage);
        addAlert(list, "speed", alerts.speedLevel, alerts.speedMessage);
        if (alerts.batteryKind != BatteryState.NORMAL && alerts.batteryMessage != null) {
            boolean critical = alerts.batteryKind == BatteryState.LOW_CRIT || alerts.batteryKind == BatteryState.HIGH_CRIT;
            list.add(new Alert("battery-" + alerts.batteryKind.name().toLowerCase(Locale.ROOT), alerts.batteryMessage, critical));
        }
        addAlert(list, "fuel", alerts.fuelLevel, alerts.fuelMessage);
        return list;
    }

    static void addAlert(List<Alert> list, String name, AlertLevel level, String message) {
        if (level != AlertLevel.NORMAL && message != null) {
            list.add(new Alert(name + "-" + level.name().toLowerCase(Locale.ROOT), message, level == AlertLevel.CRITICAL));
        }
    }

    /** The voice alerts with the critical ones first, for the notification. */
    public static List<Alert> buildAlertItems(Context context, DashboardAlerts alerts, ObdSnapshot snapshot) {
        List<Alert> items = new ArrayList<>();
        for (Alert alert : buildVoiceAlerts(context, alerts, snapshot)) {
            if (alert.urgent) {
                items.add(alert);
            }
        }
        for (Alert alert : buildVoiceAlerts(context, alerts, snapshot)) {
            if (!alert.urgent) {
                items.add(alert);
            }
        }
        return items;
    }

    // ---- OBD replies ----

    /**
     * Trouble codes in a mode 03/07/0A reply whose service byte is prefix ("43", "47", "4A"), e.g.
     * "43 01 33 00 00 00 00" or the CAN form with a count byte "43 01 01 33" give [P0133].
     */
    public static List<String> parseDtcCodes(String response, String prefix) {
        List<String> codes = new ArrayList<>();
        if (response == null) {
            return codes;
        }
        List<StringBuilder> payloads = new ArrayList<>();
        StringBuilder current = null;
        for (String raw : response.toUpperCase(Locale.ROOT).split("[\\r\\n]+")) {
            String line = raw.replaceAll("\\s", "");
            boolean continuation = false;
            if (line.length() > 2 && line.charAt(1) == ':') {
                continuation = line.charAt(0) != '0';
                line = line.substring(2);
            }
            if (!line.matches("[0-9A-F]+")) {
                continue;
            }
            if (!continuation && line.startsWith(prefix)) {
                current = new StringBuilder(line.substring(prefix.length()));
                payloads.add(current);
            } else if (continuation && current != null) {
                current.append(line);
            }
        }
        for (StringBuilder payload : payloads) {
            String data = payload.length() % 2 == 0 ? payload.toString() : payload.substring(0, payload.length() - 1);
            // CAN replies put a count byte first, which makes the byte count odd.
            if ((data.length() / 2) % 2 == 1) {
                data = data.substring(2);
            }
            for (int i = 0; i + 4 <= data.length(); i += 4) {
                String pair = data.substring(i, i + 4);
                if (pair.equals("0000")) {
                    continue;
                }
                int first = Character.digit(pair.charAt(0), 16);
                String code = "PCBU".charAt(first >> 2) + Integer.toString(first & 3) + pair.substring(1);
                if (!codes.contains(code)) {
                    codes.add(code);
                }
            }
        }
        return codes;
    }

    /** Volts from a mode 01 PID 42 reply "41 42 AA BB": (AA*256+BB)/1000; null without one. */
    public static Number parseValue(String response) {
        String hex = response.toUpperCase(Locale.ROOT).replaceAll("\\s", "");
        int at = hex.indexOf("4142");
        if (at < 0 || at + 8 > hex.length()) {
            return null;
        }
        try {
            return Integer.parseInt(hex.substring(at + 4, at + 8), 16) / 1000f;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    // ---- access, speech, network ----

    /** The access state the billing service reports for this device. */
    public static DeviceStatus fetchAccess(String fingerprint, String userId, String productId, String installSource) throws Exception {
        return ProAccessApi.fetchAccess(fingerprint, userId, productId, installSource);
    }

    public static boolean isNetworkError(Throwable error) {
        return VehicleUtils.Companion.isNetworkError(error);
    }

    /** The app's language, for text to speech and speech recognition. */
    public static Locale speechLocale(Context context) {
        return context.getResources().getConfiguration().getLocales().get(0);
    }

    public static Locale getSpeechLocale(Context context) {
        return speechLocale(context);
    }

    public static int checkSelfPermission(Context context, String permission) {
        return ObdUtils.getPermissionStatus(context, permission);
    }

    /** The gauge theme saved in gauge_theme_prefs ("tabloh" when none). */
    public static GaugeTheme getDashboardStyle(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("gauge_theme_prefs", 0);
        String key = prefs.getString("theme", "tabloh");
        for (GaugeTheme theme : GaugeTheme.values()) {
            if (theme.key.equals(key)) {
                return theme;
            }
        }
        return GaugeTheme.values()[0];
    }

    // ---- collections ----

    public static List listOf(Object element) {
        return Collections.singletonList(element);
    }

    public static List<String> splitToList(String value) {
        return Collections.singletonList(value);
    }

    // ---- theme attributes ----

    /** The theme's value of attr, or null when the theme does not set it. */
    public static TypedValue resolveAttr(Context context, int attr) {
        TypedValue value = new TypedValue();
        return context.getTheme().resolveAttribute(attr, value, true) ? value : null;
    }

    public static TypedValue resolveAttrOrThrow(int attr, Context context, String errorMessageComponent) {
        TypedValue value = resolveAttr(context, attr);
        if (value == null) {
            throw new IllegalArgumentException(String.format(
                    "%1$s requires a value for the %2$s attribute to be set in your app theme. You can either set the attribute in your theme or update your theme to inherit from Theme.MaterialComponents (or a descendant).",
                    errorMessageComponent, context.getResources().getResourceName(attr)));
        }
        return value;
    }

    // ---- emoji font and baseline profile (library copies) ----

    /**
     * The downloadable emoji font config of the EmojiCompat copy. This copy has no font loader of
     * its own (the app's EmojiCompat comes from androidx.emoji2), so there is none: null.
     */
    public static OrientationHelperBase createFontConfig(Context context) {
        return null;
    }

    /**
     * Profile transcoding is done by the real androidx.profileinstaller (its receiver is in the
     * manifest); the unused copy in ObdUtils.installBaselineProfile reports these as unsupported.
     */
    public static DexProfile[] readDexProfiles(InputStream input, byte[] version, String apkName) {
        throw new IllegalStateException("Unsupported: profiles are installed by androidx.profileinstaller");
    }

    public static DexProfile[] mergeProfile(InputStream input, byte[] metaVersion, byte[] version, DexProfile[] profiles) {
        throw new IllegalStateException("Unsupported: profiles are installed by androidx.profileinstaller");
    }

    public static boolean writeProfile(OutputStream output, byte[] version, DexProfile[] profiles) {
        return false;
    }
}
