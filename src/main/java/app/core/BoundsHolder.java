package app.core;

import android.view.View;

/**
 * A view's bounds while its two corners animate separately (ChangeBounds.ViewBounds); the bounds
 * are applied once both corners have arrived.
 */
public final class BoundsHolder {
    public final View view;
    public int left;
    public int top;
    public int right;
    public int bottom;
    /** Top-left updates received. */
    public int pendingCount;
    /** Bottom-right updates received. */
    public int expectedCount;

    public BoundsHolder(View view) {
        this.view = view;
    }
}
