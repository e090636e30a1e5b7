/*
 * Decides whether an app looks like an FM radio app from its package name and label. The package
 * is lowercased and then checked in order: the excluded package, a fixed blocklist of substrings,
 * FM and radio patterns in the name, and finally words in the label.
 */
package app.core;

import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * Heuristics for recognizing FM radio apps by package name and label.
 */
public abstract class RadioAppDetector {
    public static final List<String> radioPackages;

    static {
        List<String> list = ListUtilsKt.listOf(new String[]{"com.android.fmradio", "com.miui.fm", "com.sec.android.app.fm", "com.huawei.android.fm", "com.mediatek.fmradio", "com.caf.fmradio", "com.qualcomm.qti.fm", "com.sprd.fmradio", "com.spreadtrum.fmradio", "com.sonyericsson.fmradio", "com.ivicar.radio", "com.syu.radio", "com.syu.fm", "com.wits.radio", "com.nwd.radio", "com.nwd.android.radio.ui", "com.szchoiceway.radio", "com.goodocom.radio", "com.softwinner.tzradio", "com.car.radio", "com.xonique.radio", "com.autochips.radio", "com.flyaudio.radio", "com.gear.radio", "com.zjinnova.zlink", "com.syu.car", "com.wits.compass"});
        radioPackages = list;
    }

    public static boolean isRadioApp(String packageName, String label, String excludedPackage) {
        String lowerPackage = packageName.toLowerCase(Locale.ROOT);
        ObdUtils.checkNotNullExpression(lowerPackage, "toLowerCase(...)");
        // Only the lowercased package is compared, so excludedPackage matches only when given in
        // lowercase; a null excludedPackage never matches.
        if (lowerPackage.equals(excludedPackage)) {
            return false;
        }
        // A package containing any of these substrings is rejected before the radio patterns are
        // tried.
        List<String> blocked = ListUtilsKt.listOf(new String[]{"youtube", "spotify", "chrome", "veltaria", "aiverce", "music", "bluetooth"});
        if (!blocked.isEmpty()) {
            Iterator<String> iterator = blocked.iterator();
            do {
                if (!iterator.hasNext()) break;
                if (!StringUtils.contains(lowerPackage, iterator.next(), false)) continue;
                return false;
            } while (true);
        }
        // Example: a package ending in ".fm" or containing ".fm." is accepted here, while
        // "com.example.fmx" passes neither test and falls through to the later checks.
        if (StringUtils.contains(lowerPackage, "fmradio", false) || StringUtils.contains(lowerPackage, ".fm.", false) || lowerPackage.endsWith(".fm")) {
            return true;
        }
        // A name containing "radio" counts unless it also contains "radiator".
        if (StringUtils.contains(lowerPackage, "radio", false) && !StringUtils.contains(lowerPackage, "radiator", false)) {
            return true;
        }
        // The label is used as passed, without lowercasing. It is accepted if it holds the escaped
        // word or "radio", equals "fm", or contains "fm" without "family".
        if (!StringUtils.contains(label, "\u0631\u0627\u062f\u064a\u0648", false) && !StringUtils.contains(label, "radio", false) && !label.equals("fm")) {
            if (!StringUtils.contains(label, "fm", false)) return false;
            if (StringUtils.contains(label, "family", false)) return false;
        }
        return true;
    }
}
