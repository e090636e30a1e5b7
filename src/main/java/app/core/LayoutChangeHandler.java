/*
 * Reacts to view layout changes for one of two targets chosen by kind. A carousel layout manager
 * gets a posted update when its bounds move, and by default a layout controller reapplies its
 * slots.
 */
package app.core;

import android.view.View;

import com.google.android.material.carousel.CarouselLayoutManager;

public final class LayoutChangeHandler implements View.OnLayoutChangeListener {
    public final int kind;
    public final Object target;

    public LayoutChangeHandler(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        switch (kind) {
            case 0:
                CarouselLayoutManager carouselLayoutManager = (CarouselLayoutManager) this.target;
                carouselLayoutManager.getClass();
                // Posts only when some edge changed, so a layout pass with identical bounds queues
                // no work.
                if (left != oldLeft || top != oldTop || right != oldRight || bottom != oldBottom) {
                    view.post(new UiUpdate(3, carouselLayoutManager));
                }
                return;
            default:
                LayoutController layoutController = (LayoutController) this.target;
                // Slots are applied only once the container has a positive width and height, so a
                // 0 in either skips it.
                if (layoutController.container.getWidth() > 0 && layoutController.container.getHeight() > 0) {
                    layoutController.applySlots(layoutController.slots);
                }
                return;
        }
    }
}
