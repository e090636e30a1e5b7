/*
 * Keeps a RecyclerView snapped so that the child nearest the container's center is scrolled to
 * that center. attachToRecyclerView registers this object as the list's fling listener and the
 * flingListener adapter as a scroll listener, then snaps at once. snapToTargetExistingView picks
 * the center child on the scrollable axis, turns its offset into dx and dy, and smooth-scrolls by
 * them. Orientation helpers are cached per axis and rebuilt when a different layout manager is
 * passed in.
 */
package app.core;

import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.RecyclerView.LayoutManager;

public class CenterSnapHelper extends RecyclerView.OnFlingListener {
    /**
     * One instance is created per helper, so the object removed on detach is the same one that was
     * added on attach.
     */
    public final ScrollListenerAdapter flingListener;
    /**
     * The per-axis caches used by getHorizontalHelper and getVerticalHelper; each is replaced when
     * it wraps a layout manager other than the one passed in.
     */
    public OrientationHelper horizontalHelper;
    public RecyclerView recyclerView;
    public OrientationHelper verticalHelper;

    public CenterSnapHelper() {
        this.flingListener = new ScrollListenerAdapter(this);
    }

    /**
     * Signed distance from the container's center to the child's center along the helper's axis; a
     * positive value means the child's center lies past the container's center. Example: start 100
     * and size 200 put the child's center at 200, and padding start 0 with total space 1000 puts
     * the container's center at 500, so the result is -300. Odd sizes lose half a pixel to integer
     * division.
     */
    public static int distanceToCenter(View child, OrientationHelperBase helper) {
        int childStart = helper.getDecoratedStart(child);
        int childHalfSize = helper.getDecoratedMeasurement(child) / 2;
        int containerStart = helper.getStartAfterPadding();
        int containerHalfSize = helper.getTotalSpace() / 2;
        return childStart + childHalfSize - (containerStart + containerHalfSize);
    }

    /**
     * Linear scan of the attached children for the smallest absolute center distance. A tie keeps
     * the earlier child, because only a strictly smaller distance replaces the current choice.
     * Returns null when no child is attached.
     */
    public static View findCenterView(LayoutManager lm, OrientationHelperBase helper) {
        View closest = null;
        int childCount = lm.getChildCount();
        if (childCount == 0) {
            return null;
        }
        int containerStart = helper.getStartAfterPadding();
        int containerHalfSize = helper.getTotalSpace() / 2;
        int target = containerStart + containerHalfSize;
        int minDist = Integer.MAX_VALUE;
        for (int i = 0; i < childCount; i++) {
            View child = lm.getChildAt(i);
            int childStart = helper.getDecoratedStart(child);
            int childHalfSize = helper.getDecoratedMeasurement(child) / 2;
            int dist = Math.abs(childStart + childHalfSize - target);
            if (dist < minDist) {
                minDist = dist;
                closest = child;
            }
        }
        return closest;
    }

    public final void attachToRecyclerView(RecyclerView recyclerView) {
        RecyclerView prevRecyclerView = this.recyclerView;
        // Attaching the same list again is a no-op. Without this check, the fling-listener test
        // below would see this helper's own registration and throw.
        if (prevRecyclerView == recyclerView) {
            return;
        }
        ScrollListenerAdapter flingListener = this.flingListener;
        // The previous list is detached first so it keeps neither listener.
        if (prevRecyclerView != null) {
            prevRecyclerView.removeOnScrollListener(flingListener);
            this.recyclerView.setOnFlingListener(null);
        }
        this.recyclerView = recyclerView;
        if (recyclerView != null) {
            // A RecyclerView holds only one fling listener, so an existing one is treated as a
            // conflict instead of being replaced.
            if (recyclerView.getOnFlingListener() != null) {
                throw new IllegalStateException("An instance of OnFlingListener already set.");
            }
            this.recyclerView.addOnScrollListener(flingListener);
            this.recyclerView.setOnFlingListener(this);
            new Scroller(this.recyclerView.getContext(), new DecelerateInterpolator());
            // Snaps right away so the list starts with a centered child without waiting for a
            // scroll.
            this.snapToTargetExistingView();
        }
    }

    /** Flings are left to the list; the scroll listener snaps once it settles. */
    @Override
    public boolean onFling(int velocityX, int velocityY) {
        return false;
    }

    /**
     * Returns {dx, dy}. An axis the layout manager cannot scroll stays 0, so smoothScrollBy moves
     * only along scrollable axes.
     */
    public final int[] calculateDistanceToFinalSnap(LayoutManager lm, View v) {
        int[] outs = new int[2];
        if (lm.canScrollHorizontally()) {
            OrientationHelperBase horizontalHelper = this.getHorizontalHelper(lm);
            outs[0] = distanceToCenter(v, horizontalHelper);
        } else {
            outs[0] = 0;
        }
        if (lm.canScrollVertically()) {
            OrientationHelperBase verticalHelper = this.getVerticalHelper(lm);
            outs[1] = distanceToCenter(v, verticalHelper);
        } else {
            outs[1] = 0;
        }
        return outs;
    }

    public View findSnapView(LayoutManager lm) {
        // Vertical is checked first, so a layout manager that scrolls both ways picks its center
        // child by vertical position only.
        if (lm.canScrollVertically()) {
            OrientationHelperBase verticalHelper = this.getVerticalHelper(lm);
            return findCenterView(lm, verticalHelper);
        } else if (lm.canScrollHorizontally()) {
            OrientationHelperBase horizontalHelper = this.getHorizontalHelper(lm);
            return findCenterView(lm, horizontalHelper);
        } else {
            return null;
        }
    }

    public final OrientationHelperBase getHorizontalHelper(LayoutManager lm) {
        OrientationHelperBase horizontalHelper = this.horizontalHelper;
        // Identity comparison: a new OrientationHelper is built the first time and whenever a
        // different layout manager is passed. Here it is built with axis argument 0, and
        // getVerticalHelper uses 1.
        if (horizontalHelper == null || horizontalHelper.layoutManager != lm) {
            this.horizontalHelper = new OrientationHelper(lm, 0);
        }
        return this.horizontalHelper;
    }

    public final OrientationHelperBase getVerticalHelper(LayoutManager lm) {
        OrientationHelperBase verticalHelper = this.verticalHelper;
        if (verticalHelper == null || verticalHelper.layoutManager != lm) {
            this.verticalHelper = new OrientationHelper(lm, 1);
        }
        return this.verticalHelper;
    }

    /**
     * Returns without scrolling when no list is attached, when the list has no layout manager, or
     * when no child is found.
     */
    public final void snapToTargetExistingView() {
        RecyclerView recyclerView = this.recyclerView;
        if (recyclerView == null) {
            return;
        }
        LayoutManager lm = recyclerView.getLayoutManager();
        if (lm == null) {
            return;
        }
        View snapView = this.findSnapView(lm);
        if (snapView == null) {
            return;
        }
        int[] snapDistances = this.calculateDistanceToFinalSnap(lm, snapView);
        int dx = snapDistances[0];
        // Skips the scroll when the chosen child is already exactly centered on both axes.
        if (dx != 0 || snapDistances[1] != 0) {
            this.recyclerView.smoothScrollBy(snapDistances[0], snapDistances[1]);
        }
    }
}
