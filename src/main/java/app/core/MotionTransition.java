package app.core;

import android.window.BackEvent;

/**
 * One step of a predictive back gesture (BackEventCompat): touch position, progress 0..1 and
 * the edge the swipe started from.
 */
public final class MotionTransition {
    public final float touchX;
    public final float touchY;
    public final float progress;
    public final int swipeEdge;

    public MotionTransition(BackEvent backEvent) {
        this.touchX = backEvent.getTouchX();
        this.touchY = backEvent.getTouchY();
        this.progress = backEvent.getProgress();
        this.swipeEdge = backEvent.getSwipeEdge();
    }
}
