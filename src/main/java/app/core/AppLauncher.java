package app.core;

import android.content.Context;
import android.content.Intent;

/** Opens another installed app by package name. */
public final class AppLauncher {
    private AppLauncher() {
    }

    /** Starts the package's launcher activity; false when it has none or the start fails. */
    public static boolean launch(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            return false;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean launchPackage(Context context, String packageName) {
        return launch(context, packageName);
    }
}
