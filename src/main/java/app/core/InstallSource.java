/*
 * Reports whether the installing package recorded for this app is the Play Store package.
 */
package app.core;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

/** Where the app was installed from: Google Play or elsewhere. */
public final class InstallSource {
    private InstallSource() {
    }

    public static boolean isPlayInstall(Context context) {
        PackageManager pm = context.getPackageManager();
        String installer;
        try {
            // API 30 and later read the installer from getInstallSourceInfo; older releases use
            // getInstallerPackageName.
            installer = Build.VERSION.SDK_INT >= 30
                    ? pm.getInstallSourceInfo(context.getPackageName()).getInstallingPackageName()
                    : pm.getInstallerPackageName(context.getPackageName());
        } catch (PackageManager.NameNotFoundException e) {
            // An unknown package name counts as no installer, so the method returns false.
            installer = null;
        }
        return "com.android.vending".equals(installer);
    }
}
