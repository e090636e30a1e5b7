package app.core;

import java.util.ArrayList;

/**
 * A widget of the constraint solver (core.widgets.ConstraintWidget): its anchors, position, size
 * and parent. dimensionBehaviors holds, per axis, 1 fixed, 2 wrap content, 3 match constraint,
 * 4 match parent. A group id of -1 means no group yet.
 */
public abstract class ConstraintWidget {
    public final LayoutAnchor startAnchor = new LayoutAnchor(this, 2);
    public final LayoutAnchor topAnchor = new LayoutAnchor(this, 3);
    public final LayoutAnchor endAnchor = new LayoutAnchor(this, 4);
    public final LayoutAnchor bottomAnchor = new LayoutAnchor(this, 5);
    public final LayoutAnchor baselineAnchor = new LayoutAnchor(this, 6);
    public final LayoutAnchor centerAnchor = new LayoutAnchor(this, 7);
    public final LayoutAnchor[] listAnchors = {startAnchor, endAnchor, topAnchor, bottomAnchor, baselineAnchor, centerAnchor};
    public final ArrayList<LayoutAnchor> anchors = new ArrayList<>();
    public final int[] dimensionBehaviors = {1, 1};
    public ConstraintWidget parent;
    public int x;
    public int y;
    public int width;
    public int height;
    public int horizontalGroupId = -1;
    public int verticalGroupId = -1;

    public ConstraintWidget() {
        for (LayoutAnchor anchor : this.listAnchors) {
            this.anchors.add(anchor);
        }
    }

    public int getWidth() {
        return this.width;
    }

    public int getHeight() {
        return this.height;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    /** The anchor of the given side type, or null when the widget has none there. */
    public abstract LayoutAnchor getAnchor(int type);

    public abstract boolean isDirty();

    public abstract boolean needsUpdate();

    public abstract boolean isSolvable();

    /** Adds the widget's constraints to the solver. */
    public abstract void addToSolver(LayoutSolver solver, boolean optimize);

    /** Takes the widget's position and size from the solved variables. */
    public abstract void resolve(LayoutSolver solver, boolean optimize);
}
