package app.core;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

/** App-wide messages for the dashboard (DashboardCallback kind 8). Nothing in this build publishes one. */
public final class AppEvents {
    public static final LiveData<Object> messages = new MutableLiveData<>();

    private AppEvents() {
    }
}
