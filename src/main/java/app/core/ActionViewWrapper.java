/*
 * Wraps a view in a FrameLayout as its child and keeps it as a CollapsibleActionView. Construction
 * throws ClassCastException if the view is not one.
 */
package app.core;

import android.view.CollapsibleActionView;
import android.view.View;
import android.widget.FrameLayout;

public final class ActionViewWrapper extends FrameLayout implements Token {
    public final CollapsibleActionView actionView;

    public ActionViewWrapper(View wrapped) {
        super(wrapped.getContext());
        this.actionView = (CollapsibleActionView) wrapped;
        addView(wrapped);
    }
}
