package app.core;

/** Session teardown helpers of Elm327ForegroundService. */
public final class ServiceHelpers {
    private ServiceHelpers() {
    }

    /** Stops the GPS tracker the session started, so the next session starts a fresh one. */
    public static void stopLocationUpdates(android.content.Context context) {
        Scheduler tracker = AppHelpers.locationTracker;
        if (tracker != null) {
            tracker.stop();
        }
        AppHelpers.locationTracker = null;
    }
}
