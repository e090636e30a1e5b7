package app.core;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Scene roots whose transition waits for the next frame, and the transitions running on each root
 * of this thread (TransitionManager).
 */
public final class TransitionRunner {
    public static final ArrayList pendingTransitions = new ArrayList();
    private static final ThreadLocal<WeakReference<ArrayMap>> RUNNING_TRANSITIONS = new ThreadLocal<>();

    private TransitionRunner() {
    }

    /** Root view to the list of its running transitions. */
    public static ArrayMap getRunningTransitions() {
        WeakReference<ArrayMap> reference = RUNNING_TRANSITIONS.get();
        ArrayMap running = reference != null ? reference.get() : null;
        if (running == null) {
            running = new ArrayMap(0);
            RUNNING_TRANSITIONS.set(new WeakReference<>(running));
        }
        return running;
    }
}
