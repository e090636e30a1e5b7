/*
 * Pushes a view below the top system inset. On each insets pass it adds the current top inset to a
 * base top padding and, when the base height is not negative, to that height as well. It returns
 * the holder it received.
 */
package app.core;

import android.view.View;

public final class InsetsPaddingListener implements WindowInsetsListener {
    public int height;
    public final View view;
    public int topPadding;

    public InsetsPaddingListener(View view, int height, int topPadding) {
        this.height = height;
        this.view = view;
        this.topPadding = topPadding;
    }

    /**
     * height and topPadding stay 0 here, so the view's layout height becomes exactly the top
     * inset.
     */
    public InsetsPaddingListener(View view) {
        this.view = view;
    }

    @Override
    public final WindowInsetsHolder onApplyWindowInsets(View view, WindowInsetsHolder windowInsetsHolder) {
        int topInset = windowInsetsHolder.impl.getInsets(7).top;
        View target = this.view;
        int fixedHeight = this.height;
        // A base height of -1 skips resizing. With height 56 and an inset of 24, the view gets
        // height 80 and top padding topPadding + 24.
        if (fixedHeight >= 0) {
            target.getLayoutParams().height = fixedHeight + topInset;
            target.setLayoutParams(target.getLayoutParams());
        }
        target.setPadding(target.getPaddingLeft(), this.topPadding + topInset, target.getPaddingRight(), target.getPaddingBottom());
        return windowInsetsHolder;
    }
}
