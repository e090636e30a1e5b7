/*
 * Releases and suppresses layout of a container as a transition runs. Start and cancel release it,
 * resume suppresses it, and end releases it unless a cancel came first. After ending, the listener
 * removes itself from the transition.
 */
package app.core;

import android.view.ViewGroup;

public final class ViewGroupVisibilityTransition extends TransitionListenerBase {
    public final ViewGroup container;
    /**
     * Set by a cancel and never reset, so after one cancel onTransitionEnd never clears
     * suppression for this instance.
     */
    public boolean hidden = false;

    public ViewGroupVisibilityTransition(ViewGroup viewGroup) {
        this.container = viewGroup;
    }

    @Override
    public final void onTransitionCancel(Transition transition) {
        ProAccessCache.setLayoutSuppressed(this.container, false);
        this.hidden = true;
    }

    @Override
    public final void onTransitionStart(Transition transition) {
        ProAccessCache.setLayoutSuppressed(this.container, false);
    }

    @Override
    public final void onTransitionResume(Transition transition) {
        ProAccessCache.setLayoutSuppressed(this.container, true);
    }

    @Override
    public final void onTransitionEnd(Transition transition) {
        // A cancel has already cleared suppression, so only a transition that ran to its end clears
        // it here.
        if (!this.hidden) {
            ProAccessCache.setLayoutSuppressed(this.container, false);
        }
        transition.removeListener(this);
    }
}
