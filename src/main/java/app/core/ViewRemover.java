/*
 * Transition listener that, when a transition ends, removes it from the running-transition list
 * kept for the pre-draw listener's root container, then unregisters itself from that transition.
 */
package app.core;

import android.widget.FrameLayout;

import java.util.ArrayList;

public final class ViewRemover extends TransitionListenerBase {

    public final TransitionPreDrawListener preDrawListener;

    public final ArrayMap runningTransitions;

    public ViewRemover(TransitionPreDrawListener transitionPreDrawListener, ArrayMap keyedArrayMap) {
        this.preDrawListener = transitionPreDrawListener;
        this.runningTransitions = keyedArrayMap;
    }

    @Override
    public final void onTransitionEnd(Transition transition) {
        FrameLayout container = this.preDrawListener.root;
        ((ArrayList) this.runningTransitions.get(container)).remove(transition);
        transition.removeListener(this);
    }
}
