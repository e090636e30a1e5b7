package app.core;

/** A widget that refers to other widgets (HelperWidget): children[0..childCount). */
public abstract class LayoutWidgetContainer extends ConstraintWidget {
    public ConstraintWidget[] children = new ConstraintWidget[4];
    public int childCount;
}
