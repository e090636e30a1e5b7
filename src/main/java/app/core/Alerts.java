package app.core;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.Locale;

/**
 * Static helpers for the user settings in obd_user_prefs (read after migratePrefs), the lite mode
 * in auto_lite_mode, language and site links, plus small file helpers.
 */
public abstract class Alerts {
    public static final String USER_PREFS = "obd_user_prefs";
    /** Base of the web pages (privacy, terms); the Arabic pages sit at the root, English under /en. */
    public static final String SITE_BASE_URL = "https://billing.example";

    /** Music volume saved by the media bar's mute, null while not muted. */
    public static Integer cachedInteger;

    static final Handler reminderHandler = new Handler(Looper.getMainLooper());
    static Runnable reminderTask;

    // Upgrades older obd_user_prefs files so that an explicit "voice alerts off" is kept in its
    // own opt-out flag. Runs once per file; every read of obd_user_prefs comes after it.
    public static void migratePrefs(Context context) {
        SharedPreferences prefs = context.getApplicationContext().getSharedPreferences(USER_PREFS, 0);
        final int currentVersion = 1;
        if (prefs.getInt("prefs_version", 0) >= currentVersion) {
            return;
        }
        SharedPreferences.Editor editor = prefs.edit();
        if (prefs.contains("voice_alerts") && !prefs.getBoolean("voice_alerts", true)) {
            editor.putBoolean("voice_alerts_user_off", true);
        }
        editor.putInt("prefs_version", currentVersion).apply();
    }

    static SharedPreferences userPrefs(Context context) {
        migratePrefs(context);
        return context.getSharedPreferences(USER_PREFS, 0);
    }

    public static UnitSystem getUnitSystem(Context context) {
        String key = userPrefs(context).getString("unit_system", null);
        return UnitSystem.IMPERIAL.key.equals(key) ? UnitSystem.IMPERIAL : UnitSystem.METRIC;
    }

    public static void setUnitSystem(Context context, UnitSystem unitSystem) {
        userPrefs(context).edit().putString("unit_system", unitSystem.key).apply();
    }

    public static boolean isObdOnlyMode(Context context) {
        return userPrefs(context).getBoolean("obd_only_mode", false);
    }

    public static void setObdOnlyMode(Context context, boolean enabled) {
        userPrefs(context).edit().putBoolean("obd_only_mode", enabled).apply();
    }

    public static boolean isAutoReturnDashboard(Context context) {
        return userPrefs(context).getBoolean("auto_return_dashboard", false);
    }

    public static boolean isAutoOpenDashboard(Context context) {
        return userPrefs(context).getBoolean("auto_open_dashboard", true);
    }

    public static boolean isAutoLaunchCarScreen(Context context) {
        return userPrefs(context).getBoolean("auto_launch_car_screen", false);
    }

    public static boolean isAutoDayNight(Context context) {
        return userPrefs(context).getBoolean("auto_day_night", true);
    }

    public static void setAutoDayNight(Context context, boolean enabled) {
        userPrefs(context).edit().putBoolean("auto_day_night", enabled).apply();
    }

    public static boolean isOilMaintenanceVoice(Context context) {
        return userPrefs(context).getBoolean("oil_maintenance_voice", true);
    }

    /** The user's opt-out wins over voice_alerts. */
    public static boolean isVoiceAlertsEnabled(Context context) {
        SharedPreferences prefs = userPrefs(context);
        return !prefs.getBoolean("voice_alerts_user_off", false) && prefs.getBoolean("voice_alerts", true);
    }

    /**
     * In AUTO mode (the default) the lite look is switched on once by itself, on a device with at
     * most 2 GiB of RAM. Returns true only on the call that switched it on.
     */
    public static boolean applyAutoLiteMode(Context context) {
        SharedPreferences prefs = context.getApplicationContext().getSharedPreferences("auto_lite_mode", 0);
        if (!"auto".equals(prefs.getString("mode", "auto")) || prefs.getBoolean("applied", false)) {
            return false;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return false;
        }
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        if (!am.isLowRamDevice() && mi.totalMem > 2048L * 1024L * 1024L) {
            return false;
        }
        applyPowerSaverTheme(context);
        return true;
    }

    /** Marks the lite look as applied; AppSettings.isEnergySaver reads it. */
    public static void applyPowerSaverTheme(Context context) {
        context.getApplicationContext().getSharedPreferences("auto_lite_mode", 0).edit().putBoolean("applied", true).apply();
    }

    public static boolean shouldShowAutoLiteHint(Context context) {
        return !context.getApplicationContext().getSharedPreferences("auto_lite_mode", 0).getBoolean("hint_shown", false);
    }

    public static int getPermissionStatus(Context context, String permission) {
        return ObdUtils.getPermissionStatus(context, permission);
    }

    public static boolean isNotificationListenerEnabled(Context context) {
        return ObdUtils.isNotificationListenerEnabled(context);
    }

    /**
     * Re-arms the in-process check that posts document reminder notifications when the day
     * changes (days-left values move at midnight).
     */
    public static void scheduleDocumentReminder(Context context) {
        final Context app = context.getApplicationContext();
        if (reminderTask != null) {
            reminderHandler.removeCallbacks(reminderTask);
        }
        reminderTask = new Runnable() {
            @Override
            public void run() {
                ObdUtilKt.postReminderNotifications(app);
                scheduleDocumentReminder(app);
            }
        };
        Calendar next = Calendar.getInstance();
        next.add(Calendar.DAY_OF_YEAR, 1);
        next.set(Calendar.HOUR_OF_DAY, 0);
        next.set(Calendar.MINUTE, 1);
        next.set(Calendar.SECOND, 0);
        next.set(Calendar.MILLISECOND, 0);
        reminderHandler.postDelayed(reminderTask, next.getTimeInMillis() - System.currentTimeMillis());
    }

    /** Lets the user pick the app language (Arabic or English); AppCompat applies and stores it. */
    public static void showLanguageDialog(Activity activity) {
        final String[] tags = {"ar", "en"};
        String[] names = {"العربية", "English"};
        String current = AppCompatDelegate.getApplicationLocales().toLanguageTags();
        if (current.isEmpty()) {
            current = Locale.getDefault().getLanguage();
        }
        int checked = current.startsWith("ar") ? 0 : 1;
        new AlertDialog.Builder(activity)
                .setSingleChoiceItems(names, checked, (dialog, which) -> {
                    dialog.dismiss();
                    AppCompatDelegate.setApplicationLocales(androidx.core.os.LocaleListCompat.forLanguageTags(tags[which]));
                })
                .show();
    }

    /** The page path for the app's language: arPath in Arabic, enPath otherwise. */
    public static String buildSiteUrl(Context context, String arPath, String enPath) {
        String language = context.getResources().getConfiguration().getLocales().get(0).getLanguage();
        return SITE_BASE_URL + ("ar".equals(language) ? arPath : enPath);
    }

    public static void openUrl(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException ignored) {
            // No browser: nothing to open.
        }
    }

    /** Kotlin File.writeText: replaces the file's content with text in UTF-8. */
    public static void writeFileText(File file, String text) {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        } catch (java.io.IOException e) {
            throw Alerts.<RuntimeException>sneakyThrow(e);
        }
    }

    /** Kotlin closeFinally: closes, adding a close failure to cause when there is one. */
    public static void closeWithException(Closeable closeable, Throwable cause) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Throwable closeError) {
            if (cause == null) {
                throw Alerts.<RuntimeException>sneakyThrow(closeError);
            }
            cause.addSuppressed(closeError);
        }
    }

    @SuppressWarnings("unchecked")
    static <T extends Throwable> T sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }
}
