package app.core;

import android.location.Location;

import com.veltaria.app.service.ServiceLogEditActivity;

/**
 * Location callback (kotlin Function1) of the service-log editor (kind 2): keeps the fix's
 * coordinates, or the old ones when there is no fix, and re-enables the location button.
 */
public final class DtcFormatter implements Transformer {
    public final int kind;
    public final ServiceLogEditActivity activity;

    public DtcFormatter(int kind, ServiceLogEditActivity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final Object transform(Object value) {
        Location location = (Location) value;
        if (location != null) {
            activity.latitude = location.getLatitude();
            activity.longitude = location.getLongitude();
        }
        activity.viewBinding.useMyLocationButton.setEnabled(true);
        activity.updateLocationLabel();
        return kotlin.Unit.INSTANCE;
    }
}
