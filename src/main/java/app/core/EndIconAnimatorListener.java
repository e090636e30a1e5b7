package app.core;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/** Kind 0 makes the clear-text icon visible when its show animation starts; kind 1 hides it when its hide animation ends. */
public final class EndIconAnimatorListener extends AnimatorListenerAdapter {
    public final ClearTextEndIconDelegate delegate;
    public final int kind;

    public EndIconAnimatorListener(ClearTextEndIconDelegate delegate, int kind) {
        this.delegate = delegate;
        this.kind = kind;
    }

    @Override
    public final void onAnimationStart(Animator animator) {
        if (this.kind == 0) {
            this.delegate.textInputLayout.setEndIconVisible(true);
        }
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        if (this.kind == 1) {
            this.delegate.textInputLayout.setEndIconVisible(false);
        }
    }
}
