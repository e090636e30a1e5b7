package app.core;

/** Start/stop callbacks (VehicleProfileRepository implements them as no-ops). */
public interface LifecycleCallbacks {
    void onStart();

    void onStop();
}
