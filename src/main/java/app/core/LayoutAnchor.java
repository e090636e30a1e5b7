package app.core;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * One side of a ConstraintWidget (ConstraintAnchor). type is the side: 2 left/start, 3 top,
 * 4 right/end, 5 bottom, 6 baseline, 7 center. dependents are the anchors connected to this one.
 */
public final class LayoutAnchor {
    public final ConstraintWidget owner;
    public final int type;
    public HashSet<LayoutAnchor> dependents;
    public SolverVariable variable;
    public boolean hasFinalValue;
    public int finalValue;

    public LayoutAnchor(ConstraintWidget owner, int type) {
        this.owner = owner;
        this.type = type;
    }

    /** The resolved position, or 0 while there is none. */
    public int getFinalValue() {
        return this.hasFinalValue ? this.finalValue : 0;
    }

    public void setFinalValue(int value) {
        this.finalValue = value;
        this.hasFinalValue = true;
    }

    /** Puts the widgets of the dependent anchors into group (or their own groups) for orientation. */
    public void collect(int orientation, ArrayList<ConstraintGroup> list, ConstraintGroup group) {
        if (this.dependents != null) {
            for (LayoutAnchor anchor : this.dependents) {
                AppHelpers.findOrCreateGroup(anchor.owner, orientation, list, group);
            }
        }
    }
}
