package app.core;

import android.os.Handler;
import android.os.Looper;

/** Main-thread handler and the pending oil-maintenance voice reminder of the current trip. */
public final class ServiceHandlers {
    public static final Handler handler = new Handler(Looper.getMainLooper());
    public static ScheduledTask task;

    private ServiceHandlers() {
    }
}
