package app.core;

/** The solver widget of a Barrier: its side (resolvedType), margin and whether gone views count. */
public abstract class ConstraintWidgetImpl extends LayoutWidgetContainer {
    public boolean allowsGoneWidget = true;
    public int margin;
    public int resolvedType;
}
