package app.core;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Measures children along one axis of a RecyclerView layout (OrientationHelper). The EmojiCompat
 * font config shares this class: for it, loader holds the metadata loader.
 */
public abstract class OrientationHelperBase {
    public final RecyclerView.LayoutManager layoutManager;
    public Object loader;

    protected OrientationHelperBase(RecyclerView.LayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    /** Start edge of the child, its decoration and margin included. */
    public abstract int getDecoratedStart(View child);

    /** End edge of the child, its decoration and margin included. */
    public abstract int getDecoratedEnd(View child);

    /** Size of the child along the axis, decoration and margins included. */
    public abstract int getDecoratedMeasurement(View child);

    public abstract int getStartAfterPadding();

    /** Space between the paddings along the axis. */
    public abstract int getTotalSpace();
}
