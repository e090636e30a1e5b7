/*
 * Wraps a single animation so that a view's pending transition in its container ends only after
 * the animation finishes or stops being drawn. Each getTransformation call records that a frame
 * was drawn and detects completion. run, posted on the container, keeps re-posting itself while
 * frames keep arriving, then calls endViewTransition on the target and marks the set removed.
 */
package app.core;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.Transformation;

import androidx.core.view.OneShotPreDrawListener;

public final class ViewTransitionAnimationSet
    extends AnimationSet
    implements Runnable
{

    /**
     * animationDone is set once the wrapped animation reports its end, and removed once run has
     * ended the transition; keepRunning is cleared by each run and set again by each drawn frame.
     */
    public boolean animationDone;
    public boolean removed;
    public boolean keepRunning;

    @Override
    public final boolean getTransformation(long currentTime, Transformation transformation) {
        this.keepRunning = true;
        if (this.animationDone) {
            // After completion, the set still reports itself active until run has ended the
            // transition; only then does it report finished.
            return !this.removed;
        }
        if (!super.getTransformation(
                currentTime,
                transformation
            )
        ) {
            this.animationDone = true;
            OneShotPreDrawListener.add(this.container, this);
        }
        return true;
    }

    @Override
    public final boolean getTransformation(long currentTime, Transformation transformation, float scale) {
        this.keepRunning = true;
        if (this.animationDone) {
            return !this.removed;
        }
        if (!super.getTransformation(
                currentTime,
                transformation,
                scale
            )
        ) {
            this.animationDone = true;
            OneShotPreDrawListener.add(this.container, this);
        }
        return true;
    }

    public final ViewGroup container;
    public final View target;

    public ViewTransitionAnimationSet(
        Animation animation,
        ViewGroup viewGroup,
        View view
    ) {
        super(
            false
        );
        this.keepRunning = true;
        this.container = viewGroup;
        this.target = view;
        addAnimation(
            animation
        );
        viewGroup.post(this);
    }

    @Override
    public final void run() {
        // If no frame was drawn between two runs, keepRunning stays false and the transition is
        // ended even though the animation never finished.
        boolean done = this.animationDone;
        ViewGroup viewGroup = this.container;
        // Keep re-posting while the animation is still producing frames
        if (!done && this.keepRunning) {
            this.keepRunning = false;
            viewGroup.post(this);
        } else {
            viewGroup.endViewTransition(
                this.target
            );
            this.removed = true;
        }
    }
}
