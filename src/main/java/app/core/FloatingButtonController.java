package app.core;

import android.animation.Animator;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * Show/hide and shadow state of a floating action button (FloatingActionButtonImpl). animState is
 * 0 when idle, 1 while hiding and 2 while showing.
 */
public final class FloatingButtonController {
    public final FloatingActionButton button;
    public DrawableBase drawable;
    public int animState;
    public Animator currentAnimator;

    public FloatingButtonController(FloatingActionButton button) {
        this.button = button;
    }
}
