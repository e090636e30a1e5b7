package app.core;

import android.content.Context;
import android.content.pm.ApplicationInfo;

/**
 * Tells a development build: the installed app is debuggable.
 */
public final class DevBuildCheck {
    private DevBuildCheck() {
    }

    public static boolean isDevBuild(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
