/*
 * Walks a view tree depth-first to drive insets animations on views that carry an AnimationTag,
 * found through the insets-animation callback tag. applyWindowInsets stores the insets and records
 * a start Y. applyAnimationOffset then translates each tagged view by how far it moved,
 * resetTranslation clears that, and dispatchAnimationStep forwards steps. Except for
 * applyWindowInsets, the walks stop at the first tagged view on each branch and skip its
 * descendants.
 */
package app.core;

import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;

import androidx.interpolator.view.animation.FastOutLinearInInterpolator;

import com.veltaria.app.R;

import java.util.List;

public final class WindowInsetsAnimationHelper extends InsetsAnimationBase {
    public static final FastOutLinearInInterpolator LISTENER_CACHE = new FastOutLinearInInterpolator();
    public static final DecelerateInterpolator DECELERATE_INTERPOLATOR = new DecelerateInterpolator();
    /**
     * Control points (0, 1.1) and (0, 1) make the curve rise slightly above 1 before it ends at 1.
     */
    public static final PathInterpolator OVERSHOOT_INTERPOLATOR = new PathInterpolator(0.0f, 1.1f, 0.0f, 1.0f);

    public static void applyWindowInsets(View view, WindowInsets windowInsets, boolean start) {
        // True once a start Y was taken higher up; descendants of a measured view still get the
        // insets but are not measured again.
        boolean dispatched = start;
        AnimationTag animationTag = getAnimationCallback(view);
        if (animationTag != null) {
            animationTag.insets = windowInsets;
            if (!dispatched) {
                View tagView = (View) animationTag.view;
                int[] coordinates = (int[]) animationTag.coordinates;
                // getLocationOnScreen writes x then y; only y is kept as the start.
                tagView.getLocationOnScreen(coordinates);
                dispatched = true;
                animationTag.startY = coordinates[1];
            }
        }
        if (view instanceof ViewGroup) {
            int i = 0;
            while (i < ((ViewGroup) view).getChildCount()) {
                applyWindowInsets(((ViewGroup) view).getChildAt(i), windowInsets, dispatched);
                i++;
            }
        }
    }

    public static void applyAnimationOffset(View view, NotificationTextStyle rect) {
        AnimationTag animationTag = getAnimationCallback(view);
        if (animationTag != null) {
            View tagView = (View) animationTag.view;
            int[] coordinates = (int[]) animationTag.coordinates;
            tagView.getLocationOnScreen(coordinates);
            int i = coordinates[1];
            // Example with no translation set: a start of 800 and a current 500 give 300, which
            // draws the view back at its recorded position.
            animationTag.translationY = animationTag.startY - i;
            tagView.setTranslationY((float) animationTag.translationY);
            return;
        }
        if (view instanceof ViewGroup) {
            int i2 = 0;
            while (i2 < ((ViewGroup) view).getChildCount()) {
                applyAnimationOffset(((ViewGroup) view).getChildAt(i2), rect);
                i2++;
            }
        }
    }

    public static void resetTranslation(View view) {
        AnimationTag animationTag = getAnimationCallback(view);
        if (animationTag != null) {
            ((View) animationTag.view).setTranslationY(0.0f);
            return;
        }
        if (view instanceof ViewGroup) {
            int i = 0;
            while (i < ((ViewGroup) view).getChildCount()) {
                resetTranslation(((ViewGroup) view).getChildAt(i));
                i++;
            }
        }
    }

    public static void dispatchAnimationStep(View view, WindowInsetsHolder windowWithHolder, List list) {
        AnimationTag animationTag = getAnimationCallback(view);
        if (animationTag != null) {
            animationTag.dispatchStep(windowWithHolder, list);
            return;
        }
        if (view instanceof ViewGroup) {
            int i = 0;
            while (i < ((ViewGroup) view).getChildCount()) {
                dispatchAnimationStep(((ViewGroup) view).getChildAt(i), windowWithHolder, list);
                i++;
            }
        }
    }

    public static WindowInsets dispatchApplyWindowInsets(View view, WindowInsets windowInsets) {
        WindowInsets windowInsets2;
        // When an apply-window-insets listener tag is present, the insets come back unchanged and
        // onApplyWindowInsets is not called.
        if (view.getTag(R.id.tag_on_apply_window_listener) != null) {
            windowInsets2 = windowInsets;
        } else {
            windowInsets2 = view.onApplyWindowInsets(windowInsets);
        }
        return windowInsets2;
    }

    public static AnimationTag getAnimationCallback(View view) {
        Object tag = view.getTag(R.id.tag_window_insets_animation_callback);
        AnimationTag animationTag;
        // Only an InsetsAnimationListener tag yields a callback; any other tag, or none, gives
        // null, so the view counts as untagged.
        if (tag instanceof InsetsAnimationListener) {
            animationTag = ((InsetsAnimationListener) tag).callback;
        } else {
            animationTag = null;
        }
        return animationTag;
    }

    public WindowInsetsAnimationHelper(int typeMask, Interpolator interpolator, long durationMillis) {
        super(typeMask, interpolator, durationMillis);
    }
}
