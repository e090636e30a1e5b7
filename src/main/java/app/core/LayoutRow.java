package app.core;

import androidx.recyclerview.widget.RecyclerView;

/** One prefetch task of a RecyclerView (GapWorker.Task); tasks sort by SortComparator(5). */
public final class LayoutRow {
    /** Whether the item is needed now rather than ahead of time. */
    public boolean primary;
    /** Scroll speed of the list. */
    public int priority;
    /** Distance to the item. */
    public int order;
    public RecyclerView recyclerView;
}
