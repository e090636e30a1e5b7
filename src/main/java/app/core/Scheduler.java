package app.core;

import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;

/**
 * The GPS speed tracker that AppHelpers.startLocationTracking starts: each fix with a speed
 * becomes the dashboard's GPS speed (AppHelpers.lastLocationAccuracy, km/h) and its time, and is
 * handed to the GPS listener (AppHelpers.pickerListener).
 * Fields are set by the starter: locationManager, locationListener and fallbackBuffer (the last
 * speed, a LimitedBuffer).
 */
public final class Scheduler {
    public Object locationManager;
    public Object locationListener;
    public Object fallbackBuffer;

    /** AppHelpers.locationTracking tells the session that tracking runs. */
    public void start() {
        AppHelpers.locationTracking = true;
    }

    /** Removes the location updates; the tracker is not used again. */
    public void stop() {
        AppHelpers.locationTracking = false;
        if (locationManager != null && locationListener != null) {
            ((LocationManager) locationManager).removeUpdates((LocationListener) locationListener);
        }
    }

    /** A fix without a speed, or none at all, changes nothing. */
    public void deliver(Location location) {
        if (!AppHelpers.locationTracking || location == null || !location.hasSpeed()) {
            return;
        }
        float kmh = Math.max(0f, location.getSpeed() * 3.6f);
        if (fallbackBuffer != null) {
            ((LimitedBuffer) fallbackBuffer).setValue(kmh);
        }
        AppHelpers.lastLocationAccuracy = kmh;
        // The fix's own time, so an old last-known fix does not count as recent.
        AppHelpers.lastLocationTime = location.getTime() > 0L ? location.getTime() : System.currentTimeMillis();
        Transformer listener = AppHelpers.pickerListener;
        if (listener != null) {
            listener.transform(kmh);
        }
    }
}
