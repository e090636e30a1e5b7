/*
 * Handles the permission screen's buttons by the kind fixed at construction, acting only through
 * the activity it holds.
 */
package app.core;

import android.view.View;

import com.veltaria.app.PermissionsActivity;

/**
 * Buttons of the permission screen: 0 toolbar up (closes), 1 requests every essential permission
 * still missing, 2 continue (completes setup).
 */
public final class PermissionActionListener implements View.OnClickListener {
    public final PermissionsActivity activity;
    public final int kind;

    public PermissionActionListener(PermissionsActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                activity.finish();
                return;
            case 1:
                // The permission list comes from VehicleUtils for this activity and goes through
                // the activity's own launcher.
                activity.permissionLauncher.launch(VehicleUtils.Companion.requiredPermissions(activity));
                return;
            // Every kind other than 0 and 1 completes setup.
            default:
                activity.completeSetup();
                return;
        }
    }
}
