package app.core;

import android.content.Context;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.veltaria.app.PermissionsActivity;
import com.veltaria.app.R;

/**
 * One listener serves two cases. Type 0 handles permission switches, and any other type handles
 * PID row toggles.
 */
public final class CheckedChangeHandler implements CompoundButton.OnCheckedChangeListener {
    public final int type;
    public final Object payload;
    public final Object target;

    public CheckedChangeHandler(Object obj, int i, Object obj2) {
        this.type = i;
        this.target = obj;
        this.payload = obj2;
    }

    @Override // android.widget.CompoundButton.OnCheckedChangeListener
    public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        Object obj = this.target;
        Object obj2 = this.payload;
        switch (this.type) {
            case 0:
                // For type 0, target must be a PermissionsActivity and payload a PermissionEntry;
                // only AUTO_LAUNCH_CAR reacts.
                PermissionType permissionType = ((PermissionEntry) obj2).kind;
                Context context = (PermissionsActivity) obj;
                switch (permissionType) {
                    case AUTO_LAUNCH_CAR:
                        // Prefs are initialized and the new value is saved before
                        // IndexMessages.wake re-arms the screen-on receiver.
                        Alerts.migratePrefs(context);
                        context.getSharedPreferences("obd_user_prefs", 0).edit()
                                .putBoolean("auto_launch_car_screen", z).apply();
                        IndexMessages.wake(context);
                        // Duration 1 is Toast.LENGTH_LONG.
                        Toast.makeText(context,
                                z ? R.string.auto_launch_car_screen_enabled
                                : R.string.auto_launch_car_screen_disabled, 1).show();
                        break;
                    default:
                        break;
                }
                return;
            default:
                PidRowModel pidRowModel = (PidRowModel) obj;
                // Toggles on locked rows are ignored, and the switch itself is not
                // reverted here.
                if (pidRowModel.switchEnabled) {
                    ((PidPreferenceSetter) obj2).invoke(pidRowModel.pid, Boolean.valueOf(z));
                    return;
                }
                return;
        }
    }
}
