/*
 * Animates a drawable's progress toward a target that a subclass supplies, when registered on a
 * ValueAnimator as both its update listener and its lifecycle listener. The first update frame
 * records the owner drawable's current progress (0 if there is no drawable) and calls
 * computeTarget. Later frames interpolate linearly and truncate: start 10, target 50 and fraction
 * 0.37 give 24. Ending commits the truncated target and clears started, so the next run records a
 * fresh start.
 */
package app.core;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;

public abstract class GaugeAnimator extends AnimatorListenerAdapter
        implements ValueAnimator.AnimatorUpdateListener {

    public final FloatingButtonController owner;
    public float startValue;
    public float targetValue;
    public boolean started;

    public GaugeAnimator(FloatingButtonController owner) {
        this.owner = owner;
    }

    /** Target progress for this animation run. */
    public abstract float computeTarget();

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        if (!started) {
            DrawableBase drawable = owner.drawable;
            startValue = drawable != null ? drawable.state.progress : 0f;
            targetValue = computeTarget();
            started = true;
        }
        float animated =
                startValue + (targetValue - startValue) * animation.getAnimatedFraction();
        // Progress is truncated to whole units.
        commitProgress((float) (int) animated);
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        // An animation that ends before any update frame still computes its target here.
        if (!started) {
            targetValue = computeTarget();
        }
        commitProgress((float) (int) targetValue);
        started = false;
    }

    private void commitProgress(float progress) {
        DrawableBase drawable = owner.drawable;
        if (drawable != null) {
            drawable.setProgress(progress);
        }
    }
}
