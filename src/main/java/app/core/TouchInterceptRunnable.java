package app.core;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

import androidx.appcompat.view.menu.ShowableListMenu;
import androidx.appcompat.widget.ForwardingListener;

/**
 * Runnable posted for an AppCompat ForwardingListener on its source view: mode 0 stops the parent from intercepting
 * touches, any other mode cancels the current gesture and starts forwarding.
 */
public final class TouchInterceptRunnable implements Runnable {

    public final int mode;
    public final ForwardingListener holder;
    public final View sourceView;

    public TouchInterceptRunnable(ForwardingListener holder, View sourceView, int mode) {
        this.mode = mode;
        this.holder = holder;
        this.sourceView = sourceView;
    }

    @Override
    public final void run() {
        ForwardingListener touchHandler = this.holder;
        switch (mode) {
            case 0:
                ViewParent parent = this.sourceView.getParent();
                if (parent != null) {
                    parent.requestDisallowInterceptTouchEvent(true);
                }
                break;
            default:
                // Runs before the checks, so callbacks are cleared even when forwarding is
                // refused.
                this.sourceView.removeCallbacks(this);
                View target = this.sourceView;
                ShowableListMenu popup = touchHandler.getPopup();
                // Forwarding is refused if the view is disabled, is long-clickable, or if
                // there is no popup to show (as onForwardingStarted does). In that case no cancel is
                // sent and forwarding stays false.
                if (!target.isEnabled() || target.isLongClickable() || popup == null) {
                    return;
                }
                if (!popup.isShowing()) popup.show();
                target.getParent().requestDisallowInterceptTouchEvent(true);
                long now = SystemClock.uptimeMillis();
                // ACTION_CANCEL to end the view's own gesture
                MotionEvent obtain = MotionEvent.obtain(now, now, 3, 0.0f, 0.0f, 0);
                target.onTouchEvent(obtain);
                // Events from obtain() are pooled and must be recycled after dispatch.
                obtain.recycle();
                // ForwardingListener keeps its forwarding flag private; its own long press sets it.
                break;
        }
    }
}
