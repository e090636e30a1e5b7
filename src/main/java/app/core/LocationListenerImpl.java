package app.core;

import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;

/**
 * Takes the first fix of a fresh-location request: stops the updates and the timeout, then hands
 * the fix on. Later fixes, or one after the timeout, are ignored.
 */
public final class LocationListenerImpl implements LocationListener {
    private final BooleanBox completed;
    private final LocationManager manager;
    private final Runnable timeout;
    private final Transformer callback;

    public LocationListenerImpl(BooleanBox completed, LocationManager manager, Runnable timeout, Transformer callback) {
        this.completed = completed;
        this.manager = manager;
        this.timeout = timeout;
        this.callback = callback;
    }

    @Override
    public void onLocationChanged(Location location) {
        if (completed.value) {
            return;
        }
        completed.value = true;
        manager.removeUpdates(this);
        LocationUtils.mainHandler.removeCallbacks(timeout);
        callback.transform(location);
    }
}
