package app.core;

import android.view.View;

/** Accessibility dismiss action of a swipe-dismissable view; returns whether it was dismissed. */
public interface SwipeDismissListener {
    boolean onSwipeDismiss(View child);
}
