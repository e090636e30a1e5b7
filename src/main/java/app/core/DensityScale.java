/*
 * Smooth scroller for RecyclerView whose speed depends only on screen density.
 */
package app.core;

import android.content.Context;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearSmoothScroller;

public final class DensityScale extends LinearSmoothScroller {
    public DensityScale(Context context) {
        super(context);
    }

    @Override
    public final float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
        // At 400 dpi this gives 0.25 ms per pixel.
        return 100.0f / displayMetrics.densityDpi;
    }
}
