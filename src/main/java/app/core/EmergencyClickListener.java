/*
 * Click handler for EmergencyActivity buttons, where mode picks the action: mode 0 closes the
 * activity, and every other mode opens WorkshopNearActivity only when pro access is granted. The
 * access check reads ProAccessCache.accessState in memory first, and falls back to the
 * "pro_access_cache" shared preferences only when that is null.
 */
package app.core;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.veltaria.app.EmergencyActivity;
import com.veltaria.app.R;
import com.veltaria.app.workshop.WorkshopNearActivity;

public final class EmergencyClickListener
    implements View.OnClickListener
{
    /**
     * 0 means close; any other value, not only 1, takes the gated workshop path.
     */
    public final int mode;
    public final EmergencyActivity activity;

    public EmergencyClickListener(
        EmergencyActivity emergencyActivity,
        int mode
    ) {
        this.mode = mode;
        this.activity = emergencyActivity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                int flag = EmergencyActivity.DEFAULT_FLAG;
                this.activity.finish();
                break;
            default:
                EmergencyActivity emergencyActivity =
                    this.activity;
                int flag2 = EmergencyActivity.DEFAULT_FLAG;
                ObdUtils.checkParameterNotNull(
                    emergencyActivity,
                    "activity"
                );
                boolean unlocked = ObdUtilKt.isProUnlocked(emergencyActivity);
                boolean blocked = false;
                boolean hasAccess;
                // When isProUnlocked is false, neither the cached state nor the preferences are
                // read, so access is denied even if the cache says it is active.
                if (
                    !unlocked
                ) {
                    hasAccess = false;
                } else {
                    // Prefer the in-memory access state, fall back to the persisted cache
                    DeviceStatus cached = ProAccessCache.accessState;
                    hasAccess = cached != null
                        ? cached.accessActive
                        : emergencyActivity
                            .getSharedPreferences("pro_access_cache", 0)
                            .getBoolean("access_active", false);
                }
                // Denied access shows a long toast (duration 1) and finishes the activity; with
                // access, the activity is not finished and stays under the new
                // WorkshopNearActivity.
                if (!hasAccess) {
                    blocked = true;
                    Toast.makeText(
                        emergencyActivity,
                        R.string.pro_feature_locked,
                        1
                    ).show();
                    emergencyActivity.finish();
                }
                if (!blocked) {
                    emergencyActivity.startActivity(
                        new Intent(
                            emergencyActivity,
                            WorkshopNearActivity.class
                        )
                    );
                    break;
                }
                break;
        }
    }
}
