package app.core;

import android.net.Uri;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.veltaria.app.DashboardActivity;

/**
 * The dashboard's activity results: kind 1 display settings closed (a change re-applies the
 * dashboard's look), 2 a backup file picked for restore.
 */
public final class DashboardListener implements ActivityResultCallback<Object> {
    public final DashboardActivity activity;
    public final int kind;

    public DashboardListener(DashboardActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onActivityResult(Object result) {
        if (kind == 1) {
            if (((ActivityResult) result).getResultCode() == android.app.Activity.RESULT_OK) {
                activity.onDisplaySettingsChanged();
            }
        } else if (result != null) {
            BackupHelper.restore(activity, (Uri) result);
        }
    }
}
