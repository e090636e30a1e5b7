/*
 * LocationListener that hands every fix to the Scheduler's deliver. It does nothing for provider
 * status, enable or disable events.
 */
package app.core;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

/** Passes each location update to the GPS speed tracker. */
public final class LocationUpdateListener implements LocationListener {
    public final Scheduler tracker;

    public LocationUpdateListener(Scheduler tracker) {
        this.tracker = tracker;
    }

    @Override
    public void onLocationChanged(Location location) {
        tracker.deliver(location);
    }

    /**
     * This is empty because only fixes matter. Before API 29 these LocationListener methods are
     * abstract and must be overridden.
     */
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
