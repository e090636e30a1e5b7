package app.core;

import java.util.ArrayList;

/** A position in the dependency graph (DependencyNode): the nodes it depends on, and its margin. */
public final class GraphVertex {
    public final GraphNode node;
    public final ArrayList dependencies = new ArrayList();
    public int margin;

    public GraphVertex(GraphNode node) {
        this.node = node;
    }
}
