package app.core;

import android.os.Handler;
import android.os.Looper;

/** Main-thread handler and the pending document-reminder voice task of the current trip. */
public final class PendingTaskHolder {
    public static final Handler handler = new Handler(Looper.getMainLooper());
    public static ScheduledTask task;

    private PendingTaskHolder() {
    }
}
