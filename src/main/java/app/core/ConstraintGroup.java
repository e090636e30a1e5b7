package app.core;

import java.util.ArrayList;

/**
 * Widgets that depend on each other along one orientation (WidgetGroup). Once merged into another
 * group, next is that group and index its id; until then index is -1. nextId numbers new groups.
 */
public final class ConstraintGroup {
    public static int nextId;
    public ArrayList<ConstraintWidget> widgets;
    public int id;
    public int orientation;
    public ConstraintGroup next;
    public int index;

    /** Moves this group's widgets into target and marks them with target's id. */
    public void mergeInto(int orientation, ConstraintGroup target) {
        for (ConstraintWidget widget : this.widgets) {
            if (!target.widgets.contains(widget)) {
                target.widgets.add(widget);
            }
            if (orientation == 0) {
                widget.horizontalGroupId = target.id;
            } else {
                widget.verticalGroupId = target.id;
            }
        }
        this.next = target;
        this.index = target.id;
    }
}
