package app.core;

/** A widget's run along one axis in the dependency graph (WidgetRun): its start and end nodes. */
public abstract class GraphNode {
    public GraphVertex start;
    public GraphVertex end;

    /** The run's length when the widget wraps its content. */
    public abstract long wrapDimension();
}
