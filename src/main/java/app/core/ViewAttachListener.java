/*
 * One-shot listener: when the view it is registered on first attaches, it removes itself and asks
 * the view to reapply window insets. Detaching does nothing.
 */
package app.core;

import android.view.View;

public final class ViewAttachListener implements View.OnAttachStateChangeListener {
    public ViewAttachListener() {
    }

    @Override
    public final void onViewAttachedToWindow(View view) {
        view.removeOnAttachStateChangeListener(this);
        view.requestApplyInsets();
    }

    @Override
    public final void onViewDetachedFromWindow(View view) {
    }
}
