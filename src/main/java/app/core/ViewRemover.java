package app.core;

import android.widget.FrameLayout;

import java.util.ArrayList;

public final class ViewRemover extends SimpleTransitionListener {

    public final TransitionPreDrawListener preDrawListener;

    public final KeyedArrayMap runningTransitions;

    public ViewRemover(TransitionPreDrawListener transitionPreDrawListener, KeyedArrayMap keyedArrayMap) {
        this.preDrawListener = transitionPreDrawListener;
        this.runningTransitions = keyedArrayMap;
    }

    @Override
    public final void onTransitionEnd(ViewTransition transition) {
        FrameLayout container = this.preDrawListener.container;
        ((ArrayList) this.runningTransitions.get(container)).remove(transition);
        // Detaching itself makes this run once per transition.
        transition.removeListener(this);
    }
}
