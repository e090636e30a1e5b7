package app.core;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

/**
 * Posted to the main thread: once the activity is created, its system back dispatcher is handed
 * to the BackPressDispatcher, which registers there while it has an enabled callback.
 */
public final class RouteTask implements Runnable, LifecycleEventObserver {
    public final BackPressDispatcher dispatcher;
    public final ComponentActivity activity;

    public RouteTask(BackPressDispatcher dispatcher, ComponentActivity activity) {
        this.dispatcher = dispatcher;
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.getLifecycle().addObserver(this);
    }

    @Override
    public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        if (event == Lifecycle.Event.ON_CREATE) {
            this.dispatcher.backInvokedDispatcher = this.activity.getOnBackInvokedDispatcher();
            this.dispatcher.setBackInvokedRegistered(this.dispatcher.hasEnabledCallbacks);
        }
    }
}
