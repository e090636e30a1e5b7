package app.core;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * OrientationHelperBase for one axis: orientation 0 horizontal, 1 vertical. The loader-only form
 * is the EmojiCompat font config and measures nothing.
 */
public final class OrientationHelper extends OrientationHelperBase {
    public final int orientation;

    public OrientationHelper(RecyclerView.LayoutManager layoutManager, int orientation) {
        super(layoutManager);
        this.orientation = orientation;
    }

    public OrientationHelper(Object loader) {
        super(null);
        this.orientation = -1;
        this.loader = loader;
    }

    @Override
    public int getDecoratedStart(View child) {
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
        if (this.orientation == 0) {
            return this.layoutManager.getDecoratedLeft(child) - params.leftMargin;
        }
        return this.layoutManager.getDecoratedTop(child) - params.topMargin;
    }

    @Override
    public int getDecoratedEnd(View child) {
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
        if (this.orientation == 0) {
            return this.layoutManager.getDecoratedRight(child) + params.rightMargin;
        }
        return this.layoutManager.getDecoratedBottom(child) + params.bottomMargin;
    }

    @Override
    public int getDecoratedMeasurement(View child) {
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
        if (this.orientation == 0) {
            return this.layoutManager.getDecoratedMeasuredWidth(child) + params.leftMargin + params.rightMargin;
        }
        return this.layoutManager.getDecoratedMeasuredHeight(child) + params.topMargin + params.bottomMargin;
    }

    @Override
    public int getStartAfterPadding() {
        return this.orientation == 0 ? this.layoutManager.getPaddingLeft() : this.layoutManager.getPaddingTop();
    }

    @Override
    public int getTotalSpace() {
        if (this.orientation == 0) {
            return this.layoutManager.getWidth() - this.layoutManager.getPaddingLeft() - this.layoutManager.getPaddingRight();
        }
        return this.layoutManager.getHeight() - this.layoutManager.getPaddingTop() - this.layoutManager.getPaddingBottom();
    }
}
