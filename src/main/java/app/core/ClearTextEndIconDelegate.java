/*
 * Drives the visibility of a clear-text end icon, which should show only when the attached edit
 * text holds text and either the edit text or the icon has focus. setUp builds a show set and a
 * hide animator, and animateVisibility switches between them, so setUp must run before any
 * visibility change. Text changes drive the icon while no suffix text exists. Once a suffix is
 * set, only suffix visibility changes drive it. Attaching an edit text sets the first visibility
 * directly, without animation.
 */
package app.core;

import android.animation.AnimatorSet;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.view.View;
import android.widget.EditText;

import com.veltaria.app.R;
import com.google.android.material.animation.AnimationUtils;
import com.google.android.material.motion.MotionUtils;

public final class ClearTextEndIconDelegate extends EndIconDelegate {
    /**
     * Null until attachEditText runs, and while it is null shouldShowEndIcon reports false.
     */
    public EditText editText;
    /**
     * Both animators are built in setUp and are null before it, yet animateVisibility dereferences
     * both.
     */
    public AnimatorSet showAnimator;
    public ValueAnimator hideAnimator;
    public final ActivityClickListener clickListener;
    public final EndIconFocusListener focusChangeListener;
    /**
     * Theme-resolved durations in milliseconds, falling back to 100 and 150 when the theme lacks
     * the attribute.
     */
    public final int shortDuration;
    public final int mediumDuration;
    public final TimeInterpolator linearInterpolator;
    public final TimeInterpolator emphasizedInterpolator;

    public ClearTextEndIconDelegate(EndIconLayout endIconLayout) {
        super(endIconLayout);
        this.clickListener = new ActivityClickListener(3, this);
        this.focusChangeListener = new EndIconFocusListener(0, this);
        this.shortDuration = MotionUtils.resolveThemeDuration(endIconLayout.getContext(), R.attr.motionDurationShort3, 100);
        this.mediumDuration = MotionUtils.resolveThemeDuration(endIconLayout.getContext(), R.attr.motionDurationShort3, 150);
        this.linearInterpolator = MotionUtils.resolveThemeInterpolator(endIconLayout.getContext(), R.attr.motionEasingLinearInterpolator, AnimationUtils.LINEAR_INTERPOLATOR);
        this.emphasizedInterpolator = MotionUtils.resolveThemeInterpolator(endIconLayout.getContext(), R.attr.motionEasingEmphasizedInterpolator, AnimationUtils.LINEAR_OUT_SLOW_IN_INTERPOLATOR);
    }

    @Override
    public final void afterTextChanged() {
        // With a suffix present, onSuffixVisibilityChanged drives the icon instead, so text edits
        // are ignored here.
        if (endLayout.suffixText != null) {
            return;
        }
        animateVisibility(this.shouldShowEndIcon());
    }

    @Override
    public final int getContentDescriptionRes() {
        return R.string.clear_text_end_icon_content_description;
    }

    @Override
    public final int getIconRes() {
        return R.drawable.mtrl_ic_cancel;
    }

    @Override
    public final View.OnFocusChangeListener getEditTextFocusListener() {
        return this.focusChangeListener;
    }

    @Override
    public final View.OnClickListener getIconClickListener() {
        return this.clickListener;
    }

    @Override
    public final View.OnFocusChangeListener getIconFocusListener() {
        return this.focusChangeListener;
    }

    @Override
    public final void attachEditText(EditText editText) {
        this.editText = editText;
        // Sets visibility at once rather than through the animators.
        textInputLayout.setEndIconVisible(this.shouldShowEndIcon());
    }

    @Override
    public final void onSuffixVisibilityChanged(boolean z) {
        if (endLayout.suffixText == null) {
            return;
        }
        this.animateVisibility(z);
    }

    @Override
    public final void setUp() {
        // The enter ramp runs 0.8 to 1 over the medium duration on the emphasized curve, and plays
        // together with the 0 to 1 ramp below as one set.
        ValueAnimator scaleEnter = ValueAnimator.ofFloat(new float[]{0.8f, 1.0f});
        scaleEnter.setInterpolator(this.emphasizedInterpolator);
        scaleEnter.setDuration((long) this.mediumDuration);
        scaleEnter.addUpdateListener(new EndIconUpdateListener(this, 1));
        ValueAnimator showAnimator = ValueAnimator.ofFloat(new float[]{0.0f, 1.0f});
        showAnimator.setInterpolator(this.linearInterpolator);
        showAnimator.setDuration((long) this.shortDuration);
        showAnimator.addUpdateListener(new EndIconUpdateListener(this, 0));
        AnimatorSet animatorSet = new AnimatorSet();
        this.showAnimator = animatorSet;
        animatorSet.playTogether(scaleEnter, showAnimator);
        this.showAnimator.addListener(new EndIconAnimatorListener(this, 0));
        // The hide path is a single 1 to 0 ramp with the same update listener kind as the show
        // ramp, so it runs that value back down over the short duration.
        ValueAnimator hideAnimator = ValueAnimator.ofFloat(new float[]{1.0f, 0.0f});
        hideAnimator.setInterpolator(this.linearInterpolator);
        hideAnimator.setDuration((long) this.shortDuration);
        hideAnimator.addUpdateListener(new EndIconUpdateListener(this, 0));
        this.hideAnimator = hideAnimator;
        hideAnimator.addListener(new EndIconAnimatorListener(this, 1));
    }

    @Override
    public final void tearDown() {
        EditText editText = this.editText;
        if (editText != null) {
            editText.post(new UiUpdate(4, this));
        }
    }

    public final void animateVisibility(boolean z) {
        boolean alreadyInState;
        // When the icon already matches z, the animator is still started but ended at once, which
        // jumps to its final values with no visible transition.
        if (endLayout.isEndIconVisible() == z) {
            alreadyInState = true;
        } else {
            alreadyInState = false;
        }
        // A show already in progress is left alone, while a hide always restarts and cancels any
        // running show first.
        if (z && !this.showAnimator.isRunning()) {
            this.hideAnimator.cancel();
            this.showAnimator.start();
            if (alreadyInState) {
                this.showAnimator.end();
            }
        } else if (!z) {
            this.showAnimator.cancel();
            this.hideAnimator.start();
            if (alreadyInState) {
                this.hideAnimator.end();
            }
        }
    }

    public final boolean shouldShowEndIcon() {
        // For example, text "ab" with focus on the icon gives true, and empty text gives false
        // whatever has focus.
        return this.editText != null && (this.editText.hasFocus() || endIconView.hasFocus()) && this.editText.getText().length() > 0;
    }
}
