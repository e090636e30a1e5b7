/*
 * Runnable that shows a long toast on the vehicle profile activity. Action 0 reports that a
 * profile request was sent, and any other action reports that it failed. The toast appears only
 * when run is called.
 */
package app.core;

import android.widget.Toast;

import com.veltaria.app.R;
import com.veltaria.app.VehicleProfileActivity;

public final class ProfileToast implements Runnable {
    public final int action;

    public final VehicleProfileActivity activity;

    public ProfileToast(VehicleProfileActivity vehicleProfileActivity, int i) {
        this.action = i;
        this.activity = vehicleProfileActivity;
    }

    @Override
    public final void run() {
        switch (this.action) {
            case 0:
                VehicleProfileActivity vehicleProfileActivity = this.activity;
                int i = VehicleProfileActivity.ALL_FLAGS;
                // Duration 1 is Toast.LENGTH_LONG.
                Toast.makeText(vehicleProfileActivity, R.string.profile_request_sent, 1).show();
                break;
            default:
                VehicleProfileActivity vehicleProfileActivity2 = this.activity;
                int i2 = VehicleProfileActivity.ALL_FLAGS;
                Toast.makeText(vehicleProfileActivity2, R.string.profile_request_failed, 1).show();
                break;
        }
    }
}
