package app.core;

/** A run that only references other widgets (HelperReferences); it has no length of its own. */
public final class SinkNode extends GraphNode {
    @Override
    public long wrapDimension() {
        return 0L;
    }
}
