/*
 * A guideline widget: a zero-thickness line placed across its parent using a single anchor, the
 * top anchor for orientation 0 or the start anchor for orientation 1. addToSolver ties that anchor
 * to the parent by a begin offset, an end offset or a percent, or fixes it at a final value set
 * through setAnchorOffset. resolve then reads the solved value back into x or y. setAnchorOffset
 * marks the widget dirty, and addToSolver clears the flag once it has fixed that value.
 */
package app.core;

public final class LayoutGuideline extends ConstraintWidget {
    /**
     * -1 marks beginOffset and endOffset as unset, as -1.0f does for percent; addToSolver uses the
     * first of begin, end and percent that is set.
     */
    public int beginOffset;
    public boolean dirty;
    public int endOffset;
    public LayoutAnchor anchor = topAnchor;
    public float percent = -1.0f;
    public int orientation = 0;

    public LayoutGuideline() {
        this.beginOffset = -1;
        this.endOffset = -1;
        // The widget exposes only one anchor: the anchors list and every listAnchors slot point to
        // it.
        anchors.clear();
        anchors.add(this.anchor);
        int length = this.listAnchors.length;
        for (int i = 0; i < length; i++) {
            this.listAnchors[i] = this.anchor;
        }
    }

    @Override
    public final boolean isDirty() {
        return this.dirty;
    }

    @Override
    public final boolean needsUpdate() {
        return this.dirty;
    }

    @Override
    public final void resolve(LayoutSolver layoutSolver, boolean optimize) {
        // A guideline without a parent is not placed.
        if (this.parent == null) {
            return;
        }
        LayoutAnchor layoutAnchor = this.anchor;
        layoutSolver.getClass();
        int value = LayoutSolver.getVariableValue(layoutAnchor);
        // Orientation 1 gives a vertical line: x takes the solved value, y is 0, height matches
        // the parent and width is 0; the other orientation swaps x with y and width with height.
        if (this.orientation == 1) {
            this.x = value;
            this.y = 0;
            setHeight(this.parent.getHeight());
            setWidth(0);
            return;
        }
        this.x = 0;
        this.y = value;
        setWidth(this.parent.getWidth());
        setHeight(0);
    }

    /**
     * Setting a final value marks the guideline dirty, so the next addToSolver fixes the variable
     * to that value instead of applying offsets.
     */
    public final void setAnchorOffset(int value) {
        this.anchor.setFinalValue(value);
        this.dirty = true;
    }

    public final void setOrientation(int orientation) {
        // The anchor lists are rebuilt only when the orientation actually changes.
        if (this.orientation == orientation) {
            return;
        }
        this.orientation = orientation;
        this.anchors.clear();
        if (this.orientation == 1) {
            this.anchor = startAnchor;
        } else {
            this.anchor = topAnchor;
        }
        this.anchors.add(this.anchor);
        int length = this.listAnchors.length;
        for (int i = 0; i < length; i++) {
            this.listAnchors[i] = this.anchor;
        }
    }

    @Override
    public final void addToSolver(LayoutSolver layoutSolver, boolean optimize) {
        ConstraintWidget layoutWidget = this.parent;
        if (layoutWidget == null) {
            return;
        }
        // Parent anchors 2 and 4 serve orientation 1 and anchors 3 and 5 serve orientation 0;
        // parentWrapsContent is true when the parent's dimensionBehaviors entry for the matching
        // axis (index 0 or 1) equals 2.
        LayoutAnchor startAnchor = layoutWidget.getAnchor(2);
        LayoutAnchor endAnchor = layoutWidget.getAnchor(4);
        ConstraintWidget constraintWidget = this.parent;
        boolean wraps = false;
        boolean parentWrapsContent = constraintWidget != null && constraintWidget.dimensionBehaviors[0] == 2;
        if (this.orientation == 0) {
            startAnchor = layoutWidget.getAnchor(3);
            endAnchor = layoutWidget.getAnchor(5);
            ConstraintWidget constraintWidget2 = this.parent;
            if (constraintWidget2 != null && constraintWidget2.dimensionBehaviors[1] == 2) {
                wraps = true;
            }
            parentWrapsContent = wraps;
        }
        // When the widget is dirty and its anchor has a final value, the guide is fixed there, the
        // parent's bounds are kept around it when the parent wraps, and the offset rules are
        // skipped; a dirty anchor without a final value falls through to those rules.
        if (this.dirty) {
            LayoutAnchor layoutAnchor = this.anchor;
            if (layoutAnchor.hasFinalValue) {
                SolverVariable guide = layoutSolver.createVariable(layoutAnchor);
                layoutSolver.fixValue(guide, this.anchor.getFinalValue());
                if (this.beginOffset != -1) {
                    if (parentWrapsContent) {
                        layoutSolver.addGreaterThan(layoutSolver.createVariable(endAnchor), guide, 0, 5);
                    }
                } else if (this.endOffset != -1 && parentWrapsContent) {
                    SolverVariable end = layoutSolver.createVariable(endAnchor);
                    layoutSolver.addGreaterThan(guide, layoutSolver.createVariable(startAnchor), 0, 5);
                    layoutSolver.addGreaterThan(end, guide, 0, 5);
                }
                this.dirty = false;
                return;
            }
        }
        if (this.beginOffset != -1) {
            SolverVariable guide = layoutSolver.createVariable(this.anchor);
            // Example: a beginOffset of 16 makes the guide equal the parent's start plus 16.
            layoutSolver.addEquality(guide, layoutSolver.createVariable(startAnchor), this.beginOffset, 8);
            if (parentWrapsContent) {
                layoutSolver.addGreaterThan(layoutSolver.createVariable(endAnchor), guide, 0, 5);
            }
        } else if (this.endOffset != -1) {
            SolverVariable guide = layoutSolver.createVariable(this.anchor);
            SolverVariable end = layoutSolver.createVariable(endAnchor);
            // With an endOffset of 20 the guide equals the parent's end minus 20; when the parent
            // wraps, the two greater-than rows keep the guide between start and end.
            layoutSolver.addEquality(guide, end, -this.endOffset, 8);
            if (parentWrapsContent) {
                layoutSolver.addGreaterThan(guide, layoutSolver.createVariable(startAnchor), 0, 5);
                layoutSolver.addGreaterThan(end, guide, 0, 5);
            }
        } else if (this.percent != -1.0f) {
            SolverVariable guide = layoutSolver.createVariable(this.anchor);
            SolverVariable end = layoutSolver.createVariable(endAnchor);
            float ratio = this.percent;
            Poolable row = layoutSolver.createRow();
            // The percent rule is the last fallback: a raw row with coefficient -1 for the guide
            // and the percent for the parent's end, with no constant term.
            row.variables.put(guide, -1.0f);
            row.variables.put(end, ratio);
            layoutSolver.addConstraint(row);
        }
    }

    @Override
    public final boolean isSolvable() {
        return true;
    }

    @Override
    public final LayoutAnchor getAnchor(int type) {
        // Cases 1 and 3 return the anchor only for orientation 1, cases 2 and 4 only for
        // orientation 0, and every other case returns null.
        switch (HashUtils.ordinalOf(type)) {
            case 1:
            case 3:
                if (this.orientation == 1) {
                    return this.anchor;
                }
                return null;
            case 2:
            case 4:
                if (this.orientation == 0) {
                    return this.anchor;
                }
                return null;
            default:
                return null;
        }
    }
}
