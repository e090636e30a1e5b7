package app.core;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Listener of LinearIndeterminateAnimator: kind 0 moves to the next colour on each repeat of the
 * loop, kind 1 stops the loop and tells the end listener when the end animation is over.
 */
public final class IndicatorListener extends AnimatorListenerAdapter {
    public final LinearIndeterminateAnimator owner;
    public final int kind;

    public IndicatorListener(LinearIndeterminateAnimator owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public final void onAnimationRepeat(Animator animator) {
        if (this.kind == 0) {
            LinearIndeterminateAnimator owner = this.owner;
            owner.activeIndex = (owner.activeIndex + 1) % owner.spec.colors.length;
            owner.dirty = true;
        }
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        if (this.kind == 1) {
            LinearIndeterminateAnimator owner = this.owner;
            owner.cancelAnimations();
            if (owner.endAnimatorListener != null) {
                owner.endAnimatorListener.onAnimationEnd(owner.drawable);
            }
        }
    }
}
