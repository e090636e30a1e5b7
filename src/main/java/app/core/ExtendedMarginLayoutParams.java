/*
 * Margin layout params extended with an integer weight and a span index, with constructors
 * mirroring the platform ones.
 */
package app.core;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

public final class ExtendedMarginLayoutParams extends ViewGroup.MarginLayoutParams {
    public int spanIndex;
    public int weight;

    /**
     * Copies the margins through the superclass, then weight and spanIndex from the source, so a
     * copy keeps both fields.
     */
    public ExtendedMarginLayoutParams(ExtendedMarginLayoutParams extendedMarginLayoutParams) {
        super((ViewGroup.MarginLayoutParams) extendedMarginLayoutParams);
        this.weight = 0;
        this.weight = extendedMarginLayoutParams.weight;
        this.spanIndex = extendedMarginLayoutParams.spanIndex;
    }

    /**
     * Generic layout params carry neither field, so weight is 0 and spanIndex keeps its default of
     * 0.
     */
    public ExtendedMarginLayoutParams(ViewGroup.LayoutParams layoutParams) {
        super(layoutParams);
        this.weight = 0;
    }

    public ExtendedMarginLayoutParams(int i, int i2) {
        super(i, i2);
    }

    public ExtendedMarginLayoutParams(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }
}
