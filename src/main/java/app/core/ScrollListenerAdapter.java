/*
 * Notes whether any scroll actually moved the list. When the list then becomes idle, it snaps once
 * through the helper. Going idle without movement does nothing.
 */
package app.core;

import androidx.recyclerview.widget.RecyclerView;

/** Snaps the helper's list once a scroll that moved it comes to rest. */
public final class ScrollListenerAdapter extends RecyclerView.OnScrollListener {
    public final CenterSnapHelper helper;
    /**
     * Cleared before snapping, so a later idle state does not snap again unless the list moves
     * first.
     */
    public boolean scrolled;

    public ScrollListenerAdapter(CenterSnapHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        if (newState == RecyclerView.SCROLL_STATE_IDLE && this.scrolled) {
            this.scrolled = false;
            this.helper.snapToTargetExistingView();
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        if (dx != 0 || dy != 0) {
            this.scrolled = true;
        }
    }
}
