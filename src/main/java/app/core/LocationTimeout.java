package app.core;

import android.content.Context;
import android.location.LocationListener;
import android.location.LocationManager;

/**
 * Ends a fresh-location request that got no fix in time: stops the updates and hands on the best
 * last known fix (possibly null), unless a fix already ended the request.
 */
public final class LocationTimeout implements Runnable {
    private final BooleanBox completed;
    private final LocationManager manager;
    private final ValueHolder listenerRef;
    private final Transformer callback;
    private final Context context;

    public LocationTimeout(BooleanBox completed, LocationManager manager, ValueHolder listenerRef, Transformer callback, Context context) {
        this.completed = completed;
        this.manager = manager;
        this.listenerRef = listenerRef;
        this.callback = callback;
        this.context = context;
    }

    @Override
    public void run() {
        if (completed.value) {
            return;
        }
        completed.value = true;
        if (listenerRef.value != null) {
            manager.removeUpdates((LocationListener) listenerRef.value);
        }
        callback.transform(LocationUtils.findLastKnownLocation(context));
    }
}
