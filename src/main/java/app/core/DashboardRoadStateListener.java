package app.core;

/** Told after each refresh of the road background whether it is shown. */
public interface DashboardRoadStateListener {
    void onRoadStateChanged(boolean shown);
}
