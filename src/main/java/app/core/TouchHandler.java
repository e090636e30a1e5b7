/*
 * Touch listener with two modes. Mode 0 starts and cancels a drop-down popup's delayed resize
 * runnable and never consumes the event. Any other mode hands events to a GestureDetector, but
 * only while the touched view is checked.
 */
package app.core;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Checkable;
import android.widget.PopupWindow;

public final class TouchHandler implements View.OnTouchListener {
    public final int mode;
    public final Object target;

    public TouchHandler(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (mode) {
            case 0: {
                int action = event.getAction();
                int xPos = (int) event.getX();
                int yPos = (int) event.getY();
                DropDownPopup helper = (DropDownPopup) target;
                if (action == MotionEvent.ACTION_DOWN) {
                    PopupWindow popup = helper.popup;
                    // A press inside the popup's size (0 ≤ x < width, 0 ≤ y < height, in view
                    // coordinates) schedules the resize runnable after 250 ms; a press outside
                    // schedules nothing.
                    if (popup != null && popup.isShowing()
                            && xPos >= 0 && xPos < popup.getWidth()
                            && yPos >= 0 && yPos < popup.getHeight()) {
                        helper.handler.postDelayed(helper.resizeRunnable, 250L);
                        break;
                    }
                }
                if (action == MotionEvent.ACTION_UP) {
                    // Release removes the pending runnable, so it runs only if no release comes
                    // within 250 ms.
                    helper.handler.removeCallbacks(helper.resizeRunnable);
                }
                break;
            }
            default: {
                // The view must implement Checkable or the cast fails. An unchecked view returns
                // false so the event goes on to normal handling.
                if (((Checkable) v).isChecked()) {
                    return ((GestureDetector) target).onTouchEvent(event);
                }
                break;
            }
        }
        return false;
    }
}
