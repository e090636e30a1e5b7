/*
 * A single animator listener serves several unrelated targets, with an integer type choosing how
 * object is cast and what each callback does. Starts and ends drive state on the target:
 * forwarding to drawable callbacks, toggling a floating button's animation state, or hiding bottom
 * or side sheets. Other types chain a dropdown animation, reset a translation, clear a finished
 * animator or finish a transition. Type 12 forwards start, end and cancel to AnimatorCallbacks.
 * Types 0, 4 and 6 do nothing, and callbacks a type doesn't handle fall to
 * AnimatorListenerAdapter's empty defaults.
 */
package app.core;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.sidesheet.SideSheetBehavior;

import java.util.ArrayList;

public final class MultiAnimatorListener extends AnimatorListenerAdapter {
    /**
     * Set at construction; the same value picks the branch in every callback, so object must match
     * that type's cast or the callback throws ClassCastException.
     */
    public final int type;
    public final Object object;

    public MultiAnimatorListener(int type, Object object) {
        this.type = type;
        this.object = object;
    }

    public MultiAnimatorListener(AnimatorCallbacks animatorCallbacks, View view) {
        // This constructor always makes a type 12 listener that forwards to animatorCallbacks.
        this.type = 12;
        this.object = animatorCallbacks;
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
        switch (this.type) {
            case 7:
                super.onAnimationRepeat(animator);
                ColorCyclingAnimatorDelegate colorDelegate = (ColorCyclingAnimatorDelegate) this.object;
                // The colour index steps forward on each repeat and wraps, e.g. index 2 with three
                // colours becomes 0.
                colorDelegate.colorIndex = (colorDelegate.colorIndex + 1) % colorDelegate.spec.indicatorColors.length;
                colorDelegate.colorChanged = true;
                return;
            default:
                super.onAnimationRepeat(animator);
                return;
        }
    }

    @Override
    public void onAnimationStart(Animator animator) {
        switch (this.type) {
            case 1: {
                AnimatedDrawableHost drawableHost = (AnimatedDrawableHost) this.object;
                // Callbacks are walked over a copy, so a callback that changes
                // drawableHost.callbacks during the loop doesn't disturb this pass.
                ArrayList list = new ArrayList<>(drawableHost.callbacks);
                int size = list.size();
                for (int i = 0; i < size; i++) {
                    ((AnimationEndListener) list.get(i)).onAnimationStart(drawableHost);
                }
                return;
            }
            case 5:
                FloatingButtonController controller = (FloatingButtonController) this.object;
                // At start the button is made visible (0 is View.VISIBLE) and the animator is
                // recorded with animState 2; the type 5 end branch resets both.
                controller.button.internalSetVisibility(0, false);
                controller.animState = 2;
                controller.currentAnimator = animator;
                return;
            case 12:
                ((AnimatorCallbacks) this.object).onStart();
                return;
            default:
                super.onAnimationStart(animator);
                return;
        }
    }

    @Override
    public void onAnimationCancel(Animator animator) {
        switch (this.type) {
            case 0:
                // Nothing builds type 0: ActionBarOverlayLayout's own listener clears its private
                // animator and fling flag.
                return;
            case 12:
                ((AnimatorCallbacks) this.object).onCancel();
                return;
            default:
                super.onAnimationCancel(animator);
                return;
        }
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        switch (this.type) {
            case 0:
                // Nothing builds type 0: ActionBarOverlayLayout's own listener clears its private
                // animator and fling flag.
                return;
            case 1: {
                AnimatedDrawableHost drawableHost = (AnimatedDrawableHost) this.object;
                ArrayList list = new ArrayList<>(drawableHost.callbacks);
                int size = list.size();
                for (int i = 0; i < size; i++) {
                    ((AnimationEndListener) list.get(i)).onAnimationEnd(drawableHost);
                }
                return;
            }
            case 2:
                BottomSheetBehavior bottomSheetBehavior = (BottomSheetBehavior) this.object;
                // The public setState hides the sheet and lays its view out (the view reference is
                // private).
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
                return;
            case 3:
                DropdownController dropdownController = (DropdownController) this.object;
                // The dropdown animation is prepared before it starts, and it starts only when the
                // animation this listener watches ends.
                dropdownController.prepareAnimation();
                dropdownController.animator.start();
                return;
            case 4:
                // Nothing builds type 4: ExpandableTransformationBehavior clears its private current
                // animation itself.
                return;
            case 5:
                FloatingButtonController controller = (FloatingButtonController) this.object;
                controller.animState = 0;
                controller.currentAnimator = null;
                return;
            case 6:
                // Nothing builds type 6: HideBottomViewOnScrollBehavior clears its private current
                // animator itself.
                return;
            case 8:
                TranslatingViewController translatingController = (TranslatingViewController) this.object;
                // The view's Y translation and the controller's offset both return to zero when
                // the animation ends.
                translatingController.view.setTranslationY(0.0f);
                translatingController.applyOffset(0.0f);
                return;
            case 9:
                SideSheetBehavior sideSheetBehavior = (SideSheetBehavior) this.object;
                // The public setState hides the sheet and lays its view out (the view reference is
                // private).
                sideSheetBehavior.setState(SideSheetBehavior.STATE_HIDDEN);
                return;
            case 10:
                EventHandler eventHandler = (EventHandler) this.object;
                // The field is cleared only when the animator that ended is the one still
                // recorded, so a newer running animator is kept.
                if (((ValueAnimator) eventHandler.runningAnimator) == animator) {
                    eventHandler.runningAnimator = null;
                    return;
                }
                return;
            case 11:
                ((Transition) this.object).finishAnimation();
                // The listener removes itself after finishing, so a reused animator won't finish
                // the transition again.
                animator.removeListener(this);
                return;
            case 12:
                ((AnimatorCallbacks) this.object).onEnd();
                return;
            default:
                super.onAnimationEnd(animator);
                return;
        }
    }


}
