package app.core;

import android.view.View;

import java.util.WeakHashMap;

public final class ViewAttachListener implements View.OnAttachStateChangeListener {
    public ViewAttachListener() {
    }

    @Override
    public final void onViewAttachedToWindow(View view) {
        // The listener removes itself first, so insets are requested on the first attach only.
        view.removeOnAttachStateChangeListener(this);
        WeakHashMap viewMap = ViewCompatState.viewMap;
        ViewInsetsUtil.requestApplyInsets(view);
    }

    @Override
    public final void onViewDetachedFromWindow(View view) {
    }
}
