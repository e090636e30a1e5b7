package app.core;

import android.graphics.drawable.Drawable;
import android.os.Build;

/** AppCompat's DrawableUtils.fixDrawable: works around platform drawable bugs after loading. */
public final class DrawableFixes {
    private static final int[] CHECKED = {android.R.attr.state_checked};
    private static final int[] EMPTY = new int[0];

    /** On API 29-30 a VectorDrawable keeps a stale state until its state changes once. */
    public static void fixDrawable(Drawable drawable) {
        if (Build.VERSION.SDK_INT >= 29 && Build.VERSION.SDK_INT < 31
                && "android.graphics.drawable.VectorDrawable".equals(drawable.getClass().getName())) {
            int[] state = drawable.getState();
            drawable.setState(state == null || state.length == 0 ? CHECKED : EMPTY);
            drawable.setState(state);
        }
    }
}
