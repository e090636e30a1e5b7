package app.core;

import android.os.Handler;
import android.widget.PopupWindow;

/** AppCompat ListPopupWindow state read by its touch interceptor (TouchHandler mode 0). */
public class DropDownPopup {
    public PopupWindow popup;
    public Handler handler;
    /** Re-measures the popup so the list can grow after a press inside it. */
    public Runnable resizeRunnable;
}
