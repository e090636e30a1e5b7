/*
 * Drives an indeterminate linear progress animation by animating one fraction property from 0 to 1
 * in 1800 ms cycles. start lazily builds two ObjectAnimators on the FRACTION property: a looping
 * one and a one-shot end animator that carries the current fraction on to 1. cancelAnimations
 * stops only the looping animator. startEndAnimation cancels the loop and plays the remaining
 * distance. The constructor loads four interpolators from resources, a head and a tail for each of
 * two lines. resetIndicators sets every segment back to the spec's first colour.
 */
package app.core;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

import com.veltaria.app.R;

import java.util.ArrayList;
import java.util.Iterator;

public final class LinearIndeterminateAnimator extends IndeterminateDelegate {
    public static final int[] lineHeadDelays = new int[]{533, 567, 850, 750};
    public static final int[] lineTailDelays = new int[]{1267, 1000, 333, 0};
    public static final ViewPropertyAccessor FRACTION;
    public AnimationEndListener endAnimatorListener = null;
    public boolean dirty;
    public float fraction;
    public final Interpolator[] interpolators;
    public int activeIndex = 0;
    public ObjectAnimator endAnimator;
    public ObjectAnimator indeterminateAnimator;
    public final LinearSpec spec;

    public LinearIndeterminateAnimator(Context context, LinearSpec spec) {
        super(2);
        this.spec = spec;
        this.interpolators = new Interpolator[]{AnimationUtils.loadInterpolator(context, R.anim.linear_indeterminate_line1_head_interpolator), AnimationUtils.loadInterpolator(context, R.anim.linear_indeterminate_line1_tail_interpolator), AnimationUtils.loadInterpolator(context, R.anim.linear_indeterminate_line2_head_interpolator), AnimationUtils.loadInterpolator(context, R.anim.linear_indeterminate_line2_tail_interpolator)};
    }

    @Override
    public final void cancelAnimations() {
        ObjectAnimator objectAnimator = this.indeterminateAnimator;
        if (objectAnimator != null) {
            objectAnimator.cancel();
        }
    }

    @Override
    public final void reset() {
        resetIndicators();
    }

    @Override
    public final void setEndListener(AnimationEndListener animationEndListener) {
        this.endAnimatorListener = animationEndListener;
    }

    @Override
    public final void startEndAnimation() {
        ObjectAnimator objectAnimator = this.endAnimator;
        // Does nothing before start has created the end animator or while it is already running,
        // so repeated calls don't restart it.
        if (objectAnimator != null && !objectAnimator.isRunning()) {
            cancelAnimations();
            // If the drawable is hidden, the loop is still canceled but the end animator is not
            // started.
            if (this.drawable.isVisible()) {
                this.endAnimator.setFloatValues(new float[]{this.fraction, 1.0F});
                // Duration scales with the distance left, keeping the loop's speed. At fraction
                // 0.25 the run to 1 takes 0.75 × 1800 = 1350 ms.
                this.endAnimator.setDuration((long) ((1.0F - this.fraction) * 1800.0F));
                this.endAnimator.start();
            }
        }
    }

    @Override
    public final void start() {
        if (this.indeterminateAnimator == null) {
            ObjectAnimator objectAnimatorOfFloat = ObjectAnimator.ofFloat(this, FRACTION, new float[]{0.0F, 1.0F});
            this.indeterminateAnimator = objectAnimatorOfFloat;
            objectAnimatorOfFloat.setDuration(1800L);
            // A null interpolator gives linear timing, so the fraction advances evenly through
            // each cycle.
            this.indeterminateAnimator.setInterpolator(null);
            // -1 is ValueAnimator.INFINITE, so the loop repeats until it is canceled.
            this.indeterminateAnimator.setRepeatCount(-1);
            this.indeterminateAnimator.addListener(new IndicatorListener(this, 0));
        }
        if (this.endAnimator == null) {
            // Starts with a single target value. startEndAnimation replaces it with the current
            // fraction and 1 before each run.
            ObjectAnimator objectAnimatorOfFloat2 = ObjectAnimator.ofFloat(this, FRACTION, new float[]{1.0F});
            this.endAnimator = objectAnimatorOfFloat2;
            objectAnimatorOfFloat2.setDuration(1800L);
            this.endAnimator.setInterpolator(null);
            this.endAnimator.addListener(new IndicatorListener(this, 1));
        }
        // Segments are recoloured before the loop starts, so a restart begins from the first
        // colour again.
        resetIndicators();
        this.indeterminateAnimator.start();
    }

    @Override
    public final void clearEndListener() {
        this.endAnimatorListener = null;
    }

    public final void resetIndicators() {
        this.activeIndex = 0;
        // segments comes from the base class and is cast to ArrayList. Each segment takes
        // spec.colors[0], so colors must not be empty.
        Iterator it = ((ArrayList) this.segments).iterator();
        while (it.hasNext()) {
            ((Segment) it.next()).color = this.spec.colors[0];
        }
    }

    static {
        // FRACTION, the property both animators target, is built once when the class loads.
        ViewPropertyAccessor viewPropertyAccessor = new ViewPropertyAccessor(Float.class, "animationFraction", 7);
        FRACTION = viewPropertyAccessor;
    }
}
