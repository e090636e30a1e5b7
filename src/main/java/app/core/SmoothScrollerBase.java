/*
 * Adapts RecyclerView's smooth scroller so subclasses fill in a ScrollAction instead of touching
 * the framework Action. The final three-argument onTargetFound creates a fresh ScrollAction and
 * passes it to the overridable two-argument version. The result is copied into the Action only
 * when the ScrollAction is marked changed. The default fill computes the distance that brings the
 * target into view, and a decelerating duration for it.
 */
package app.core;

import android.content.Context;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

/** LinearSmoothScroller whose subclasses set the final scroll in a ScrollAction. */
public abstract class SmoothScrollerBase extends LinearSmoothScroller {
    public final DecelerateInterpolator decelerateInterpolator;

    public SmoothScrollerBase(Context context) {
        super(context);
        // This reads the interpolator that LinearSmoothScroller's constructor created, so it must
        // come after super(context).
        this.decelerateInterpolator = mDecelerateInterpolator;
    }

    @Override
    protected final void onTargetFound(View targetView, RecyclerView.State state, Action action) {
        ScrollAction scroll = new ScrollAction();
        onTargetFound(targetView, scroll);
        // An untouched ScrollAction leaves the framework Action as it was.
        if (scroll.changed) {
            action.update(scroll.dx, scroll.dy, scroll.duration, scroll.interpolator);
        }
    }

    /** Scrolls the target into view with the snap preferences, decelerating. */
    public void onTargetFound(View targetView, ScrollAction action) {
        int dx = calculateDxToMakeVisible(targetView, getHorizontalSnapPreference());
        int dy = calculateDyToMakeVisible(targetView, getVerticalSnapPreference());
        // The duration comes from the straight-line distance. For example, dx 30 and dy 40 give 50
        // px. A distance of zero gives time 0, so nothing is set.
        int time = calculateTimeForDeceleration((int) Math.sqrt((double) dx * dx + (double) dy * dy));
        if (time > 0) {
            // The calculated values are the offsets that make the view visible, and the scroll
            // runs the opposite way, so both are negated.
            action.dx = -dx;
            action.dy = -dy;
            action.duration = time;
            action.interpolator = this.decelerateInterpolator;
            action.changed = true;
        }
    }
}
