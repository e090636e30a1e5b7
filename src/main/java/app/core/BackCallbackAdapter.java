/*
 * Adapts the platform's predictive-back callbacks to a SourceListener: a start becomes onSelect
 * and progress becomes onDeselect, each with the BackEvent wrapped in a MotionTransition, while
 * cancel becomes onStop and invoke becomes onStart. Start, progress and cancel are forwarded only
 * while the owner's callback field is non-null; invoke is always forwarded.
 */
package app.core;

import android.window.BackEvent;
import android.window.OnBackAnimationCallback;

public final class BackCallbackAdapter implements OnBackAnimationCallback {

    public final BackOwner callback;

    public final SourceListener listener;

    public BackCallbackAdapter(BackOwner adapter, SourceListener delegate) {
        this.callback = adapter;
        this.listener = delegate;
    }

    public final void onBackCancelled() {
        if (this.callback.callback != null) {
            this.listener.onStop();
        }
    }

    public final void onBackInvoked() {
        this.listener.onStart();
    }

    public final void onBackProgressed(BackEvent backMotionEvent) {
        if (this.callback.callback != null) {
            this.listener.onDeselect(new MotionTransition(backMotionEvent));
        }
    }

    public final void onBackStarted(BackEvent backMotionEvent) {
        if (this.callback.callback != null) {
            this.listener.onSelect(new MotionTransition(backMotionEvent));
        }
    }
}
