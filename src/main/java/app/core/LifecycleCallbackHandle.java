package app.core;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

/**
 * Ties a back callback to its owner's lifecycle: the callback is in the dispatcher's list while
 * the owner is started, and the tie ends when the owner is destroyed.
 */
public final class LifecycleCallbackHandle implements LifecycleEventObserver {
    public final BackPressDispatcher dispatcher;
    public final Lifecycle lifecycle;
    public final BackPressCallback callback;
    public boolean added;

    public LifecycleCallbackHandle(BackPressDispatcher dispatcher, Lifecycle lifecycle, BackPressCallback callback) {
        this.dispatcher = dispatcher;
        this.lifecycle = lifecycle;
        this.callback = callback;
        lifecycle.addObserver(this);
    }

    @Override
    public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        if (event == Lifecycle.Event.ON_START) {
            if (!this.added) {
                this.added = true;
                this.dispatcher.callbacks.add(this.callback);
                this.dispatcher.updateEnabledState();
            }
        } else if (event == Lifecycle.Event.ON_STOP) {
            removeCallback();
        } else if (event == Lifecycle.Event.ON_DESTROY) {
            cancel();
        }
    }

    /** Stops watching the lifecycle and takes the callback out of the dispatcher. */
    public void cancel() {
        this.lifecycle.removeObserver(this);
        this.callback.handles.remove(this);
        removeCallback();
    }

    private void removeCallback() {
        if (this.added) {
            this.added = false;
            this.dispatcher.callbacks.remove(this.callback);
            if (this.dispatcher.currentCallback == this.callback) {
                this.dispatcher.currentCallback = null;
            }
            this.dispatcher.updateEnabledState();
        }
    }
}
