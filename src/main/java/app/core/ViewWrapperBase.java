package app.core;

import android.view.View;
import android.widget.FrameLayout;

/** Base of the action-view wrappers: a FrameLayout holding the one wrapped view. */
public abstract class ViewWrapperBase extends FrameLayout {
    public ViewWrapperBase(View wrapped) {
        super(wrapped.getContext());
        addView(wrapped);
    }
}
