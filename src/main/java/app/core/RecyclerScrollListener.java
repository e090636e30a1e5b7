/*
 * A base for scroll callbacks. Subclasses must handle onScrolled with its horizontal and vertical
 * deltas, while scroll-state changes are ignored unless overridden.
 */
package app.core;

import androidx.recyclerview.widget.RecyclerView;

public abstract class RecyclerScrollListener {
    public abstract void onScrolled(RecyclerView recyclerView, int dx, int dy);

    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
    }
}
