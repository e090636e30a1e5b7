package app.core;

import android.view.View;
import android.view.ViewTreeObserver;

import com.google.android.material.expandable.ExpandableWidget;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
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
     * One-shot listener: it unregisters itself first, so it runs for a single frame. It applies
     * the change only while the behavior's a still equals expectedState. Returning false cancels
     * this draw pass. fab must be a FloatingActionButton, or the cast throws.
     */
    @Override
    public final boolean onPreDraw() {
        View view = this.view;
        view.getViewTreeObserver().removeOnPreDrawListener(this);
        if (this.behavior.a == this.expectedState) {
            ExpandableWidget expandable = this.fab;
            this.behavior.v((View) expandable, view, ((FloatingActionButton) expandable).o.a, false);
        }
        return false;
    }
}
