/*
 * Finds installed activities that can be offered as launch targets and classifies package names
 * and labels as music, radio or excluded, using keyword lists built once at class load.
 * findLaunchableApps queries MAIN activities in several categories, drops components that
 * isExcludedPackage or isExcludedActivity reject, de-duplicates by package and class, and keeps
 * those whose label matches a caller keyword or passes the caller's filter. launchAppByKey and
 * getAppLabel resolve a stored key through PidLookup.findTarget, then start the target through
 * launchApp or read its current label.
 */
package app.core;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;

import com.veltaria.app.DashboardActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import kotlin.jvm.functions.Function2;

public abstract class AppClassifier {
    /**
     * Substrings tested against the lowercased package name; one hit anywhere in the name excludes
     * the package, so a short entry excludes every package that contains it.
     */
    public static final List blockedPackages;
    public static final List launcherKeywords;
    public static final List musicClassKeywords;
    public static final List musicKeywords;
    public static final List radioClassKeywords;
    public static final List radioKeywords;
    public static final List settingsKeywords;
    public static final List settingsPackageKeywords;

    static {
        // Entries are lowercase because isExcludedPackage, isExcludedActivity and
        // findLaunchableApps lowercase their text before each substring test, so an uppercase
        // entry would not match there.
        radioKeywords = ListUtilsKt.asList(new String[]{"\u0631\u0627\u062f\u064a\u0648", "radio", "fm", "fm radio", "\u062a\u0631\u062f\u062f", "\u0627\u0644\u0631\u0627\u062f\u064a\u0648"});
        musicKeywords = ListUtilsKt.asList(new String[]{"\u0645\u0648\u0633\u064a\u0642\u0649", "\u0645\u0648\u0633\u064a\u0642\u0627", "music", "mp3", "audio", "\u0627\u0644\u0645\u0648\u0633\u064a\u0642\u0649", "bt music", "bluetooth music", "\u0645\u0648\u0633\u064a\u0642\u0649 bt", "\u0627\u0644\u0645\u0648\u0633\u064a\u0642\u0649 bt", "\u0628\u0644\u0648\u062a\u0648\u062b \u0645\u0648\u0633\u064a\u0642\u0649", "\u0645\u0634\u063a\u0644"});
        blockedPackages = ListUtilsKt.asList(new String[]{"veltaria", "aiverce", "chrome", "youtube", "spotify", "settings", "vending", "permissioncontroller", "com.android.settings", "com.google.android.gms"});
        settingsKeywords = ListUtilsKt.asList(new String[]{"\u0625\u0639\u062f\u0627\u062f", "\u0625\u0639\u062f\u0627\u062f\u0627\u062a", "setting", "setup", "config", "wizard", "wifi", "wi-fi", "display", "equalizer", "\u0644\u063a\u0629", "language", "factory", "restore", "backup", "permission", "\u0635\u0644\u0627\u062d", "canbus", "steering", "tool", "debug", "test", "carplay", "android auto", "mirror", "explorer", "gallery", "camera", "dialer", "contact", "calendar", "browser", "\u0645\u062a\u0635\u0641\u062d", "\u062a\u062d\u062f\u064a\u062b", "update", "aux", "video", "\u0641\u064a\u062f\u064a\u0648", "phone", "\u0647\u0627\u062a\u0641", "bluetooth pair", "pairing", "\u0631\u0628\u0637", "\u0627\u062a\u0635\u0627\u0644 \u0628\u0644\u0648\u062a\u0648\u062b", "sound effect", "volume", "\u0635\u0648\u062a \u0627\u0644\u0646\u0638\u0627\u0645"});
        settingsPackageKeywords = ListUtilsKt.asList(new String[]{"settings", "setup", "config", "wizard", "wifi", "display", "equalizer", "language", "factory", "update", "permission", "canbus", "carplay", "mirror", "explorer", "gallery", "camera", "dialer", "phone", "contact", "browser", "filemanager", "tool", "debug", "test", "vehicleinfo"});
        launcherKeywords = ListUtilsKt.asList(new String[]{"launcher", "825", "syu", "wits", "nwd", "choiceway", "goodocom", "flyaudio", "ivi", "carlauncher", "mtk", "spreadtrum", "autochips", "zin", "gearhead", "carui"});
        radioClassKeywords = ListUtilsKt.asList(new String[]{"radio", "fmradio", ".fm.", "fmmain", "tuner"});
        musicClassKeywords = ListUtilsKt.asList(new String[]{"music", "audio", "btmusic", "bt_music", "bluetoothmusic", "mediaplayer", "mp3", "localmusic", "usbmusic", "btaudio"});
    }

    /**
     * Returns true only when the target's package is installed and startActivity returns without
     * throwing; activityTarget must be non-null.
     */
    public static boolean launchApp(Context context, ActivityTarget activityTarget) {
        ObdUtils.checkParameterNotNull(context, "context");
        String str = activityTarget.packageName;
        PackageManager packageManager = context.getPackageManager();
        ObdUtils.checkNotNullExpression(packageManager, "getPackageManager(...)");
        try {
            // getPackageInfo throws NameNotFoundException for a package that is not installed,
            // which becomes false before any intent is built.
            packageManager.getPackageInfo(str, 0);
        } catch (PackageManager.NameNotFoundException unused) {
            return false;
        }
        Intent intent2 = new Intent("android.intent.action.MAIN");
        intent2.setComponent(new ComponentName(str, activityTarget.activityClassName));
        // Required because context need not be an Activity, and Android only starts an activity
        // from a non-Activity context in a new task.
        intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        boolean z;
        try {
            // Any exception, such as ActivityNotFoundException for a missing class or
            // SecurityException for a non-exported one, is reported as false.
            context.startActivity(intent2);
            z = true;
        } catch (Exception unused2) {
            z = false;
        }
        return z;
    }

    /**
     * Returns targets for activities in five MAIN categories, excluding package str and rejected
     * components. list holds lowercase keywords matched against the lowercased label; function2
     * gets the package name and lowercased label and decides for entries that match no keyword, so
     * an empty list sends every entry to function2.
     */
    public static List findLaunchableApps(PackageManager packageManager, String str, List list, Function2 function2) {
        List<ResolveInfo> queryIntentActivities;
        LinkedHashSet linkedHashSet = new LinkedHashSet();
        ArrayList arrayList = new ArrayList();
        for (String str2 : (List<String>) ListUtilsKt.asList(new String[]{"android.intent.category.LAUNCHER", "android.intent.category.LEANBACK_LAUNCHER", "android.intent.category.CAR_DOCK", "android.intent.category.APP_MUSIC", "android.intent.category.APP_RADIO"})) {
            Intent intentAddCategory = new Intent("android.intent.action.MAIN").addCategory(str2);
            ObdUtils.checkNotNullExpression(intentAddCategory, "addCategory(...)");
            // On API 33 and above the flags come from PackageFlags.matchFlags(); older levels pass
            // a fixed int flag value.
            if (Build.VERSION.SDK_INT >= 33) {
                queryIntentActivities = packageManager.queryIntentActivities(intentAddCategory, PackageFlags.matchFlags());
            } else {
                queryIntentActivities = packageManager.queryIntentActivities(intentAddCategory, 131072);
            }
            ObdUtils.checkNotNull(queryIntentActivities);
            for (ResolveInfo resolveInfo : queryIntentActivities) {
                String str3 = resolveInfo.activityInfo.packageName;
                if (!ObdUtils.equalsNullSafe(str3, str)) {
                    ObdUtils.checkNotNull(str3);
                    if (!isExcludedPackage(str3)) {
                        String string = resolveInfo.loadLabel(packageManager).toString();
                        String str4 = resolveInfo.activityInfo.name;
                        ObdUtils.checkNotNull(str4);
                        // The package/class key is recorded before the keyword and filter tests,
                        // so a component rejected under one category is not tested again under the
                        // next, and one answering several categories is added once.
                        if (!isExcludedActivity(str3, string, str4) && linkedHashSet.add(str3 + "/" + str4)) {
                            String lowerCase = string.toLowerCase(Locale.ROOT);
                            ObdUtils.checkNotNullExpression(lowerCase, "toLowerCase(...)");
                            boolean z = false;
                            if (!list.isEmpty()) {
                                Iterator it = list.iterator();
                                while (it.hasNext()) {
                                    // Stops at the first keyword found, e.g. label "FM Radio"
                                    // becomes "fm radio" and matches a keyword "radio".
                                    if (StringUtils.contains(lowerCase, (String) it.next(), false)) {
                                        z = true;
                                        break;
                                    }
                                }
                            }
                            // No keyword matched the label: let the caller's filter decide
                            if (!z) {
                                String lowerCase2 = string.toLowerCase(Locale.ROOT);
                                ObdUtils.checkNotNullExpression(lowerCase2, "toLowerCase(...)");
                                // False skips the entry; true keeps it as if a keyword had
                                // matched.
                                if (!((Boolean) function2.invoke(str3, lowerCase2)).booleanValue()) {
                                    continue;
                                }
                            }
                            arrayList.add(new ActivityTarget(str3, str4, string));
                        }
                    }
                }
            }
        }
        // Entries gathered in query order are returned sorted by SortComparator(6).
        return ListUtils.sortedWith(arrayList, new SortComparator(6));
    }

    /**
     * Null for a null or blank key or one that PidLookup.findTarget cannot resolve; otherwise the
     * activity's current label from PackageManager.
     */
    public static String getAppLabel(DashboardActivity dashboardActivity, String str) {
        ActivityTarget activityTargetFind;
        String string;
        ObdUtils.checkParameterNotNull(dashboardActivity, "context");
        if (str != null && !StringUtils.isBlank(str) && (activityTargetFind = PidLookup.findTarget(str)) != null) {
            try {
                PackageManager packageManager = dashboardActivity.getPackageManager();
                string = packageManager.getActivityInfo(new ComponentName(activityTargetFind.packageName, activityTargetFind.activityClassName), 0).loadLabel(packageManager).toString();
            } catch (Exception unused) {
                // When the activity can no longer be looked up, the label stored in the target is
                // used instead.
                string = activityTargetFind.label;
            }
            return string;
        }
        return null;
    }

    /**
     * False for excluded packages; otherwise true when the package name str contains "music",
     * "mp3" or "audio". The result depends on str alone.
     */
    public static boolean isMusicApp(String str, String str2) {
        if (isExcludedPackage(str)) {
            return false;
        }
        if (!StringUtils.contains(str, "music", false) && !StringUtils.contains(str, "mp3", false) && !StringUtils.contains(str, "audio", false)) {
            if (!StringUtils.contains(str2, "video", false)) {
                StringUtils.contains(str2, "\u0641\u064a\u062f\u064a\u0648", false);
            }
            return false;
        }
        return true;
    }

    /**
     * False for excluded packages; otherwise true when the name contains "fmradio" or ".fm.", or
     * "radio" without "radiator", e.g. "a.fm.player" matches through ".fm.".
     */
    public static boolean isRadioApp(String str) {
        if (isExcludedPackage(str)) {
            return false;
        }
        return StringUtils.contains(str, "fmradio", false) || StringUtils.contains(str, ".fm.", false) || (StringUtils.contains(str, "radio", false) && !StringUtils.contains(str, "radiator", false));
    }

    public static boolean isExcludedPackage(String str) {
        // Locale.ROOT keeps the result independent of the device locale; e.g.
        // "com.android.Settings.Wifi" lowercases to contain "settings" and returns true.
        String lowerCase = str.toLowerCase(Locale.ROOT);
        ObdUtils.checkNotNullExpression(lowerCase, "toLowerCase(...)");
        List list = blockedPackages;
        if (list.isEmpty()) {
            return false;
        }
        Iterator it = list.iterator();
        boolean z = false;
        while (it.hasNext()) {
            if (StringUtils.contains(lowerCase, (String) it.next(), false)) {
                z = true;
            }
        }
        return z;
    }

    /**
     * False for a null or blank key or one that PidLookup.findTarget does not resolve; otherwise
     * launchApp decides.
     */
    public static boolean launchAppByKey(Context context, String str) {
        ObdUtils.checkParameterNotNull(context, "context");
        if (str != null && !StringUtils.isBlank(str)) {
            ActivityTarget activityTargetFind = PidLookup.findTarget(str);
            if (activityTargetFind == null) {
                return false;
            }
            return launchApp(context, activityTargetFind);
        }
        return false;
    }

    /**
     * str is the package, str2 the label and str3 the activity class name, as findLaunchableApps
     * passes them; excluded packages return true before any label test.
     */
    public static boolean isExcludedActivity(String str, String str2, String str3) {
        if (isExcludedPackage(str)) {
            return true;
        }
        String lowerCase = str2.toLowerCase(Locale.ROOT);
        ObdUtils.checkNotNullExpression(lowerCase, "toLowerCase(...)");
        String lowerCase2 = str3.toLowerCase(Locale.ROOT);
        ObdUtils.checkNotNullExpression(lowerCase2, "toLowerCase(...)");
        // Bluetooth-music labels and class names skip both settings lists and are not excluded,
        // e.g. class "com.x.BtMusicActivity" contains "btmusic" and passes even if its label holds
        // "setting".
        if (!StringUtils.contains(lowerCase, "bt music", false) && !StringUtils.contains(lowerCase, "bluetooth music", false) && !StringUtils.contains(lowerCase, "\u0645\u0648\u0633\u064a\u0642\u0649 bt", false) && !StringUtils.contains(lowerCase2, "btmusic", false) && !StringUtils.contains(lowerCase2, "bt_music", false) && !StringUtils.contains(lowerCase2, "bluetoothmusic", false)) {
            List list = settingsKeywords;
            if (!list.isEmpty()) {
                Iterator it = list.iterator();
                while (it.hasNext()) {
                    // Label test, e.g. "Wi-Fi Setup" becomes "wi-fi setup", matches "setup" and is
                    // excluded.
                    if (StringUtils.contains(lowerCase, (String) it.next(), false)) {
                        return true;
                    }
                }
            }
            List list2 = settingsPackageKeywords;
            if (!list2.isEmpty()) {
                Iterator it2 = list2.iterator();
                while (it2.hasNext()) {
                    // Class name test, e.g. "com.x.CameraActivity" lowercased contains "camera"
                    // and is excluded.
                    if (StringUtils.contains(lowerCase2, (String) it2.next(), false)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
