/*
 * A lifecycle observer that holds a navigation manager and a Lifecycle. When destroyed, it checks
 * that it runs on the main thread and then unregisters itself from that Lifecycle.
 */
package app.core;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

public final class NavigationEventHandler implements DefaultLifecycleObserver {
    public final androidx.car.app.navigation.NavigationManager manager;
    public final Lifecycle listener;

    public NavigationEventHandler(androidx.car.app.navigation.NavigationManager manager, Lifecycle listener) {
        super();
        this.manager = manager;
        this.listener = listener;
    }

    @Override
    public final void onDestroy(LifecycleOwner source) {
        // checkMainThread fails when called off the main thread, so the observer is removed only
        // on the main thread.
        androidx.car.app.utils.ThreadUtils.checkMainThread();
        listener.removeObserver(this);
    }
}
