/*
 * Static helper that forwards the touch-modal flag to PopupWindow.setTouchModal, a method that
 * needs API level 29.
 */
package app.core;

import android.widget.PopupWindow;

public abstract class PopupUtils {
    public static void setTouchModal(PopupWindow popup, boolean value) {
        popup.setTouchModal(value);
    }
}
