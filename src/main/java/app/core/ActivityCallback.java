/*
 * Observer that passes each VehicleInfo it receives to the vehicle profile activity's bindVehicle.
 */
package app.core;

import androidx.lifecycle.Observer;

import com.veltaria.app.VehicleProfileActivity;

/** Shows each newly recognised vehicle on the vehicle profile screen. */
public final class ActivityCallback implements Observer<VehicleInfo> {
    public final VehicleProfileActivity activity;
    public final int kind;

    public ActivityCallback(VehicleProfileActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onChanged(VehicleInfo info) {
        // Null values are skipped, so bindVehicle never receives null.
        if (info != null) {
            activity.bindVehicle(info);
        }
    }
}
