package app.core;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

/**
 * Runnable posted by TouchHandler: mode 0 stops the parent from intercepting
 * touches, any other mode cancels the current gesture and starts forwarding.
 */
public final class TouchInterceptRunnable implements Runnable {

    public final int mode;
    public final TouchHandler holder;

    public TouchInterceptRunnable(TouchHandler holder, int mode) {
        this.mode = mode;
        this.holder = holder;
    }

    @Override
    public final void run() {
        TouchHandler touchHandler = this.holder;
        switch (mode) {
            case 0:
                ViewParent parent = touchHandler.sourceView.getParent();
                if (parent != null) {
                    parent.requestDisallowInterceptTouchEvent(true);
                }
                break;
            default:
                // Runs before the checks, so callbacks are cleared even when forwarding is
                // refused.
                touchHandler.clearCallbacks();
                View target = touchHandler.sourceView;
                // Forwarding is refused if the view is disabled, is long-clickable, or if
                // onForwardingStarted declines. In that case no cancel is sent and forwarding
                // stays false.
                if (!target.isEnabled() || target.isLongClickable() || !touchHandler.onForwardingStarted()) {
                    return;
                }
                target.getParent().requestDisallowInterceptTouchEvent(true);
                long now = SystemClock.uptimeMillis();
                // ACTION_CANCEL to end the view's own gesture
                MotionEvent obtain = MotionEvent.obtain(now, now, 3, 0.0f, 0.0f, 0);
                target.onTouchEvent(obtain);
                // Events from obtain() are pooled and must be recycled after dispatch.
                obtain.recycle();
                touchHandler.forwarding = true;
                break;
        }
    }
}
