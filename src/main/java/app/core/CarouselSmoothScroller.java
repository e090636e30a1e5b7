/*
 * Smooth scroller whose overrides each switch on type, reading object as a different helper for
 * each type. Type 0 treats object as a CarouselLayoutManager and answers zero offsets and a null
 * scroll vector. Type 1 treats it as a CenterSnapHelper: it uses a density-based speed, caps
 * scroll time, and aims each found target at the helper's snap distance. Any other type, and any
 * method a type doesn't override, falls through to SmoothScrollerBase.
 */
package app.core;

import android.content.Context;
import android.graphics.PointF;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.google.android.material.carousel.CarouselLayoutManager;

public final class CarouselSmoothScroller extends SmoothScrollerBase {
    /**
     * Set at construction and never changed, so one instance keeps one behaviour for its whole
     * run.
     */
    public final int type;
    public final Object object;

    public CarouselSmoothScroller(Object object, Context context, int type) {
        super(context);
        this.type = type;
        this.object = object;
    }

    @Override
    public int calculateDxToMakeVisible(View view, int i) {
        switch (this.type) {
            // The cast and getClass() throw if object is null or not a CarouselLayoutManager,
            // before the fixed zero is returned; the vertical and vector cases do the same.
            case 0:
                ((CarouselLayoutManager) this.object).getClass();
                return 0;
            default:
                return super.calculateDxToMakeVisible(view, i);
        }
    }

    @Override
    public int calculateDyToMakeVisible(View view, int i) {
        switch (this.type) {
            case 0:
                ((CarouselLayoutManager) this.object).getClass();
                return 0;
            default:
                return super.calculateDyToMakeVisible(view, i);
        }
    }

    @Override
    public float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
        switch (this.type) {
            case 1:
                // Speed per pixel is 100 over densityDpi: 0.625 at 160 dpi, 0.25 at 400 dpi.
                return 100.0f / ((float) displayMetrics.densityDpi);
            default:
                return super.calculateSpeedPerPixel(displayMetrics);
        }
    }

    @Override
    public int calculateTimeForScrolling(int i) {
        switch (this.type) {
            case 1:
                // Time is capped at 100 whatever the distance, e.g. a base result of 240 becomes
                // 100 while 60 stays 60.
                return Math.min(100, super.calculateTimeForScrolling(i));
            default:
                return super.calculateTimeForScrolling(i);
        }
    }

    @Override
    public PointF computeScrollVectorForPosition(int i) {
        switch (this.type) {
            case 0:
                ((CarouselLayoutManager) this.object).getClass();
                return null;
            default:
                return super.computeScrollVectorForPosition(i);
        }
    }

    @Override
    public void onTargetFound(View view, ScrollAction action) {
        switch (this.type) {
            case 1:
                CenterSnapHelper centerSnapHelper = (CenterSnapHelper) this.object;
                int[] calculateDistanceToFinalSnap = centerSnapHelper.calculateDistanceToFinalSnap(centerSnapHelper.recyclerView.getLayoutManager(), view);
                int dx = calculateDistanceToFinalSnap[0];
                int dy = calculateDistanceToFinalSnap[1];
                // Time comes from the longer axis, e.g. dx -300 and dy 40 give 300; this call goes
                // through the capped override above.
                int calculateTimeForScrolling = calculateTimeForScrolling(Math.max(Math.abs(dx), Math.abs(dy)));
                DecelerateInterpolator decelerateInterpolator = this.decelerateInterpolator;
                // A non-positive time leaves action untouched.
                if (calculateTimeForScrolling > 0) {
                    action.dx = dx;
                    action.dy = dy;
                    // Duration is time over 0.3356 rounded up, so the capped 100 yields at most
                    // 298.
                    action.duration = (int) Math.ceil(((double) calculateTimeForScrolling) / 0.3356d);
                    action.interpolator = decelerateInterpolator;
                    action.changed = true;
                    return;
                }
                return;
            default:
                super.onTargetFound(view, action);
                return;
        }
    }
}
