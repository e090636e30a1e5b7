/*
 * Tracks which OBD PIDs count as supported and which are enabled for live polling, stored as
 * boolean keys "pid_<HEX>" in the "live_reading_prefs" file. isSupported combines the two fixed
 * sets below, the gauge registry and the locationStarted flag. markSupported writes true only for
 * PIDs that isSupported rejects, and isPidEnabled reads the stored flag. Both call
 * migrateLegacyPrefs first, so stored flags reach version 2 before they are read or written.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Set;

/**
 * LivePidPrefs — known PIDs, discovery, and user on/off for live polling.
 */
public abstract class LivePidPrefs {

    /**
     * Treated as supported no matter what is stored or what the gauge registry lists.
     */
    public static final Set alwaysSupportedPids;

    /**
     * Counted as supported only while AppHelpers.locationStarted is true; "05" and "0C" are also
     * in alwaysSupportedPids.
     */
    public static final Set extendedPids;

    static {
        alwaysSupportedPids = EnumSupport.setOfValues(new String[]{"0C", "05"});
        extendedPids = EnumSupport.setOfValues(new String[]{"05", "0C", "0D", "42", "2F"});
    }

    public static void markSupported(Context context, Set set) {
        ObdUtils.checkParameterNotNull(context, "context");
        ObdUtils.checkParameterNotNull(set, "supported");
        migrateLegacyPrefs(context);
        SharedPreferences.Editor edit = context.getSharedPreferences("live_reading_prefs", 0).edit();
        // Keys are upper-cased with Locale.ROOT, so "0c" and "0C" both map to "pid_0C". PIDs that
        // isSupported already accepts get no write, and a single apply commits every put.
        for (String str2 : (Set<String>) set) {
            if (!isSupported(context, str2)) {
                String upperCase = str2.toUpperCase(Locale.ROOT);
                ObdUtils.checkNotNullExpression(upperCase, "toUpperCase(...)");
                edit.putBoolean("pid_".concat(upperCase), true);
            }
        }
        edit.apply();
    }

    public static boolean isSupported(Context context, String str) {
        ObdUtils.checkParameterNotNull(context, "context");
        ObdUtils.checkParameterNotNull(str, "hex");
        String upperCase = str.toUpperCase(Locale.ROOT);
        ObdUtils.checkNotNullExpression(upperCase, "toUpperCase(...)");
        if (alwaysSupportedPids.contains(upperCase))
            return true;
        if (GaugePidRegistry.getPids(context).contains(upperCase))
            return true;
        // Example: "2f" becomes "2F", which is in neither fixed set, so it counts only if the
        // gauge registry lists it or locationStarted is set.
        return AppHelpers.locationStarted && extendedPids.contains(upperCase);
    }

    public static boolean isPidEnabled(Context context, String str) {
        ObdUtils.checkParameterNotNull(context, "context");
        migrateLegacyPrefs(context);
        StringBuilder sb = new StringBuilder();
        sb.append("pid_");
        String upperCase = str.toUpperCase(Locale.ROOT);
        ObdUtils.checkNotNullExpression(upperCase, "toUpperCase(...)");
        sb.append(upperCase);
        String string = sb.toString();
        // A missing key reads as false, so a PID stays off until some write stores true under its
        // key.
        return context.getSharedPreferences("live_reading_prefs", 0).getBoolean(string, false);
    }

    /** One-time upgrade to version 2: switches off stored PIDs that are no longer always or gauge supported. */
    public static void migrateLegacyPrefs(Context context) {
        SharedPreferences sharedPreferencesVar = context.getSharedPreferences("live_reading_prefs", Context.MODE_PRIVATE);
        // A stored version of 2 or more marks the migration as done, so repeat calls return before
        // scanning any keys.
        if (sharedPreferencesVar.getInt("prefs_version", 0) >= 2) return;

        SharedPreferences.Editor sharedPreferencesEditor = sharedPreferencesVar.edit();

        // Matching keys are gathered into a separate list before the second pass edits them, so
        // the map from getAll is not iterated while the edits are made.
        ArrayList<String> pidKeys = new ArrayList<>();
        for (String key : sharedPreferencesVar.getAll().keySet()) {
            ObdUtils.checkNotNull(key);
            if (StringUtils.startsWith(key, "pid_")) {
                pidKeys.add(key);
            }
        }

        for (String key : pidKeys) {
            ObdUtils.checkNotNull(key);
            String str = StringUtils.removePrefix(key, "pid_").toUpperCase(Locale.ROOT);
            ObdUtils.checkNotNullExpression(str, "toUpperCase(...)");
            // Example: "pid_0d" becomes "0D" and is set to false unless the gauge registry lists
            // it. The version number goes out in the same apply as these changes.
            if (!alwaysSupportedPids.contains(str) && !GaugePidRegistry.getPids(context).contains(str)) {
                sharedPreferencesEditor.putBoolean(key, false);
            }
        }
        sharedPreferencesEditor.putInt("prefs_version", 2).apply();
    }
}
