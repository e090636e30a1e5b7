package app.core;

import android.view.View;
import android.view.ViewTreeObserver;

import com.google.android.material.expandable.ExpandableWidget;
import com.google.android.material.transformation.ExpandableBehavior;

public final class ExpandableBehaviorPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    public final ExpandableBehavior behavior;
    public final View view;
    public final int expectedState;
    public final ExpandableWidget fab;

    public ExpandableBehaviorPreDrawListener(ExpandableBehavior expandableBehavior, View view, int expectedState, ExpandableWidget expandable) {
        this.behavior = expandableBehavior;
        this.view = view;
        this.expectedState = expectedState;
        this.fab = expandable;
    }

    /**
     * One-shot listener: it unregisters itself first, so it runs for a single frame. Returning
     * false cancels this draw pass.
     */
    @Override
    public final boolean onPreDraw() {
        View view = this.view;
        view.getViewTreeObserver().removeOnPreDrawListener(this);
        // Nothing builds this listener: ExpandableBehavior keeps its state and state-change hook
        // non-public, and its own pre-draw listener applies the state.
        return false;
    }
}
