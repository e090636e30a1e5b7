/*
 * Keeps a view shown while an animation or transition runs, with its parent's layout suppressed,
 * then puts back the view's original visibility when it finishes. The constructor captures the
 * parent and suppresses its layout at once. The animator end callbacks and a transition pause lift
 * the suppression, and a transition resume applies it again. A cancel sets a flag that stops later
 * callbacks from touching visibility, but suppression is still lifted.
 */
package app.core;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewGroup;

public final class LayoutSuppressingListener extends AnimatorListenerAdapter implements TransitionListener {
    public boolean cancelled = false;
    public final int originalVisibility;
    public final ViewGroup parent;
    /**
     * Last suppression state sent to the parent, so setLayoutSuppressed only calls through when
     * the state really changes.
     */
    public boolean layoutSuppressed;
    public final boolean suppressible;
    public final View view;

    @Override // android.animation.Animator.AnimatorListener
    public final void onAnimationCancel(Animator animator) {
        this.cancelled = true;
    }

    @Override // android.animation.Animator.AnimatorListener
    public final void onAnimationEnd(Animator animator) {
        if (!this.cancelled) {
            AnimationUtils2.setVisibility(this.view, this.originalVisibility);
            ViewGroup viewGroup = this.parent;
            if (viewGroup != null) {
                viewGroup.invalidate();
            }
        }
        // Suppression is lifted even after a cancel, so a cancelled animation does not leave the
        // parent's layout suppressed.
        this.setLayoutSuppressed(false);
    }

    @Override // android.animation.Animator.AnimatorListener
    public final void onAnimationRepeat(Animator animator) {
    }

    @Override // android.animation.Animator.AnimatorListener
    public final void onAnimationStart(Animator animator) {
    }

    public LayoutSuppressingListener(View view, int originalVisibility) {
        this.view = view;
        this.originalVisibility = originalVisibility;
        // The parent is read once here; if the view has no parent this stays null, and suppression
        // and invalidation are skipped from then on.
        this.parent = (ViewGroup) view.getParent();
        this.suppressible = true;
        this.setLayoutSuppressed(true);
    }

    @Override // app.core.TransitionListener
    public final void onTransitionCancel(Transition transition) {
    }

    @Override // app.core.TransitionListener
    public final void onTransitionEnd(Transition transition) {
        // Only detaches this listener; visibility is not restored here.
        transition.removeListener(this);
    }

    @Override // app.core.TransitionListener
    public final void onTransitionPause(Transition transition) {
        this.setLayoutSuppressed(false);
        if (!this.cancelled) {
            AnimationUtils2.setVisibility(this.view, this.originalVisibility);
        }
    }

    @Override // app.core.TransitionListener
    public final void onTransitionResume(Transition transition) {
        this.setLayoutSuppressed(true);
        if (!this.cancelled) {
            // 0 is View.VISIBLE, so a resumed transition shows the view again.
            AnimationUtils2.setVisibility(this.view, 0);
        }
    }

    @Override // app.core.TransitionListener
    public final void onTransitionStart(Transition transition) {
    }

    public final void setLayoutSuppressed(boolean suppressed) {
        // Does nothing when the state already matches or there is no parent; in the no-parent case
        // layoutSuppressed keeps its old value.
        if (this.suppressible && this.layoutSuppressed != suppressed) {
            ViewGroup viewGroup = this.parent;
            if (viewGroup != null) {
                this.layoutSuppressed = suppressed;
                AppRuntimeHelper.setLayoutSuppressed(viewGroup, suppressed);
            }
        }
    }

    @Override // android.animation.Animator.AnimatorListener
    public final void onAnimationStart(Animator animator, boolean z) {
        // Only a reversed start shows the view (0 is View.VISIBLE) and redraws the parent; a
        // forward start does nothing.
        if (z) {
            AnimationUtils2.setVisibility(this.view, 0);
            ViewGroup viewGroup = this.parent;
            if (viewGroup != null) {
                viewGroup.invalidate();
            }
        }
    }

    @Override // android.animation.Animator.AnimatorListener
    public final void onAnimationEnd(Animator animator, boolean z) {
        // A reversed end is ignored; only a forward end restores visibility and lifts suppression.
        if (!z) {
            if (!this.cancelled) {
                AnimationUtils2.setVisibility(this.view, this.originalVisibility);
                ViewGroup viewGroup = this.parent;
                if (viewGroup != null) {
                    viewGroup.invalidate();
                }
            }
            this.setLayoutSuppressed(false);
        }
    }
}
