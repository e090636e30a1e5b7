/*
 * Linear layout manager for a calendar's list that scrolls smoothly with a DensityScale scroller
 * and lays out one extra viewport of items on each side.
 */
package app.core;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public final class ScrollLayoutManager extends LinearLayoutManager {
    public final int extraSpaceOrientation;
    public final MaterialCalendar calendar;

    public ScrollLayoutManager(MaterialCalendar materialCalendar, int i, int i2) {
        // Uses the context of the calendar's list, the given orientation and a layout that is not
        // reversed.
        super(materialCalendar.recyclerView.getContext(), i, false);
        this.calendar = materialCalendar;
        this.extraSpaceOrientation = i2;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.LayoutManager
    public final void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int i) {
        RecyclerView.SmoothScroller smoothScroller = new DensityScale(recyclerView.getContext());
        smoothScroller.setTargetPosition(i);
        startSmoothScroll(smoothScroller);
    }

    @Override // androidx.recyclerview.widget.LinearLayoutManager
    public final void calculateExtraLayoutSpace(RecyclerView.State state, int[] iArr) {
        // Mode 0 reserves the list's width before and after the visible area, and any other value
        // reserves its height; for a list 300 px wide, 300 px extra are laid out on each side.
        int i = this.extraSpaceOrientation;
        MaterialCalendar materialCalendar = this.calendar;
        if (i == 0) {
            iArr[0] = materialCalendar.recyclerView.getWidth();
            iArr[1] = materialCalendar.recyclerView.getWidth();
        } else {
            iArr[0] = materialCalendar.recyclerView.getHeight();
            iArr[1] = materialCalendar.recyclerView.getHeight();
        }
    }
}
