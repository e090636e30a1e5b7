/*
 * Copies each frame's animated value onto the ClearTextEndIconDelegate's endIconView.
 */
package app.core;

import android.animation.ValueAnimator;

/** Applies the clear-text icon's animated value: kind 0 as alpha, kind 1 as scale. */
public final class EndIconUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final ClearTextEndIconDelegate delegate;
    public final int kind;

    public EndIconUpdateListener(ClearTextEndIconDelegate delegate, int kind) {
        this.delegate = delegate;
        this.kind = kind;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animator) {
        // The cast requires an animator that yields Float values; any other type throws
        // ClassCastException.
        float value = (Float) animator.getAnimatedValue();
        if (this.kind == 0) {
            this.delegate.endIconView.setAlpha(value);
        } else {
            // Both axes get the same value so the icon scales evenly, e.g. 0.5 draws it at half
            // width and half height.
            this.delegate.endIconView.setScaleX(value);
            this.delegate.endIconView.setScaleY(value);
        }
    }
}
