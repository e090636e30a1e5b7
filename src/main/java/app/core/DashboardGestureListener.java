/*
 * Detects horizontal swipes for the gauge theme. onDown claims every gesture so that the detector
 * goes on to report the fling, and onFling then passes +1 or -1 to the swipe's callback.
 */
package app.core;

import android.view.GestureDetector;
import android.view.MotionEvent;

/** Turns a long, mostly horizontal fling into a gauge theme swipe. */
public final class DashboardGestureListener extends GestureDetector.SimpleOnGestureListener {
    public final GaugeThemeSwipe swipe;

    public DashboardGestureListener(GaugeThemeSwipe swipe) {
        this.swipe = swipe;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if (e1 == null || swipe.onSwipe == null) {
            return false;
        }
        float dx = e2.getX() - e1.getX();
        float dy = e2.getY() - e1.getY();
        // The horizontal travel must beat both threshold and the vertical travel: dx -150, dy 40
        // and threshold 100 pass.
        if (Math.abs(dx) <= swipe.threshold || Math.abs(dx) <= Math.abs(dy)) {
            return false;
        }
        // Right-to-left (negative dx) steps to the next theme, left-to-right to the previous.
        swipe.onSwipe.transform(dx < 0 ? 1 : -1);
        return true;
    }
}
