/*
 * Handles a button on an update prompt. Action 0 clears any recorded dismissal and shows the
 * update, and any other action records the release as dismissed. Both paths clear the
 * prompt-visible flag and reset the launch count.
 */
package app.core;

import android.content.DialogInterface;

public final class PromptDismissListener implements DialogInterface.OnClickListener {
    public final int action;
    public final ReleaseInfo releaseInfo;
    public final AppUpdateManager updateManager;

    public PromptDismissListener(AppUpdateManager appUpdateManager, ReleaseInfo releaseInfo, int i) {
        this.action = i;
        this.updateManager = appUpdateManager;
        this.releaseInfo = releaseInfo;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        AppUpdateManager appUpdateManager = this.updateManager;
        ReleaseInfo releaseInfo = this.releaseInfo;
        switch (this.action) {
            case 0:
                appUpdateManager.promptVisible = false;
                // Removing the stored version and time forgets an earlier dismissal before the
                // update is shown.
                appUpdateManager.prefs.edit().remove("dismissed_version").remove("dismissed_at_ms").putInt("dismiss_launch_count", 0).apply();
                appUpdateManager.showUpdate(releaseInfo);
                break;
            default:
                appUpdateManager.promptVisible = false;
                // Saves the dismissed version with the current wall-clock time in milliseconds,
                // then lets the manager react through onDismissed.
                appUpdateManager.prefs.edit().putString("dismissed_version", releaseInfo.version).putLong("dismissed_at_ms", System.currentTimeMillis()).putInt("dismiss_launch_count", 0).apply();
                appUpdateManager.onDismissed();
                break;
        }
    }
}
