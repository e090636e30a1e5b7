/*
 * Holds a carousel layout manager, a snap mode and an item index, and reports a start offset that
 * depends on the index and the layout direction.
 */
package app.core;

import com.google.android.material.carousel.CarouselLayoutManager;

public final class CarouselSnapState {
    public CarouselLayoutManager layoutManager;
    public final int mode;
    public int index;

    public CarouselSnapState(int i) {
        this.mode = i;
    }

    /**
     * Index 0 always yields 0. Any other index returns the width only when the layout is right-to-left.
     */
    public final int getOffset() {
        switch (this.index) {
            case 0:
                return 0;
            default:
                if (this.layoutManager.getLayoutDirection() == android.view.View.LAYOUT_DIRECTION_RTL) {
                    return this.layoutManager.getWidth();
                }
                return 0;
        }
    }

    /**
     * The mode comes from the index: index 1 gives mode 0 and any other index gives mode 1, so
     * index 2 gives mode 1.
     */
    public CarouselSnapState(CarouselLayoutManager carouselLayoutManager, int i) {
        this(i == 1 ? 0 : 1);
        this.index = i;
        this.layoutManager = carouselLayoutManager;
    }
}
