package app.core;

import android.animation.ValueAnimator;

import com.google.android.material.internal.CheckableImageButton;

/**
 * Dropdown arrow of an exposed dropdown field (DropdownMenuEndIconDelegate). A change of the
 * checked state fades the arrow out, flips it and fades it back in.
 */
public final class DropdownController {
    public final CheckableImageButton overlay;
    public final ValueAnimator animator;
    public final ValueAnimator fadeOutAnimator;
    public boolean checked;
    public boolean dropdownDirty;
    public long dismissedAt = Long.MAX_VALUE;

    public DropdownController(CheckableImageButton overlay) {
        this.overlay = overlay;
        this.animator = ValueAnimator.ofFloat(0.0f, 1.0f).setDuration(67L);
        this.animator.addUpdateListener(new AnimationUpdateListener(1, this));
        this.fadeOutAnimator = ValueAnimator.ofFloat(1.0f, 0.0f).setDuration(50L);
        this.fadeOutAnimator.addUpdateListener(new AnimationUpdateListener(1, this));
        // When the fade-out ends, the arrow is flipped and faded back in.
        this.fadeOutAnimator.addListener(new MultiAnimatorListener(3, this));
    }

    /** Shows the arrow in the current checked state. */
    public final void prepareAnimation() {
        this.overlay.setChecked(this.checked);
    }

    public final void setEndIconChecked(boolean checked) {
        if (this.checked != checked) {
            this.checked = checked;
            this.animator.cancel();
            this.fadeOutAnimator.start();
        }
    }
}
