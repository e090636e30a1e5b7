package app.core;

import android.view.View;
import android.view.WindowInsets;

import androidx.core.view.WindowInsetsAnimationCompat;
import androidx.core.view.WindowInsetsCompat;

import java.util.List;

/**
 * Insets animation callback of a view that keeps it in place while the keyboard animates:
 * startY is its on-screen Y before, translationY the offset that holds it there.
 */
public final class AnimationTag {
    public final View view;
    public final int[] coordinates = new int[2];
    public WindowInsets insets;
    public int startY;
    public int translationY;

    public AnimationTag(View view) {
        this.view = view;
    }

    /** As the keyboard animation runs, the offset shrinks to 0. */
    public void dispatchStep(WindowInsetsHolder insets, List animations) {
        for (Object item : animations) {
            WindowInsetsAnimationCompat animation = (WindowInsetsAnimationCompat) item;
            if ((animation.getTypeMask() & WindowInsetsCompat.Type.ime()) != 0) {
                this.view.setTranslationY(this.translationY * (1f - animation.getInterpolatedFraction()));
                return;
            }
        }
    }
}
