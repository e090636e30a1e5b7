/*
 * Computes bounds over a graph of vertices, where each vertex belongs to a node that has start and
 * end anchors. latestFinish and earliestFinish recurse from a vertex through its dependencies on
 * other nodes, adding each dependency's margin to the value carried down. latestFinish keeps the
 * minimum and earliestFinish the maximum. Both return the value unchanged at a SinkNode. At a
 * node's end or start anchor, the walk also crosses to the opposite anchor, shifted by the node's
 * wrapDimension.
 */
package app.core;

import java.util.ArrayList;

public final class GraphSlack {
    public GraphNode startNode;
    public ArrayList nodes;

    /**
     * before starts at l and only ever takes minima, so the result is never above l. Example: a
     * dependency with margin 5 reached at l = 100 is visited with 105; if it returns 105, the
     * result stays 100.
     */
    public static long latestFinish(GraphVertex vertex, long l) {
        GraphNode graphNode = vertex.node;
        if (graphNode instanceof SinkNode) {
            return l;
        }
        ArrayList arrayList = vertex.dependencies;
        int n = arrayList.size();
        int n2 = 0;
        long before = l;
        while (true) {
            if (n2 >= n) {
                if (vertex == graphNode.end) {
                    break;
                }
                return before;
            }
            Object object = arrayList.get(n2);
            GraphVertex graphVertex;
            // Entries that are not GraphVertex, and vertices of the same node, are skipped;
            // crossing within a node happens only through the anchor step below.
            if (object instanceof GraphVertex && (graphVertex = (GraphVertex)object).node != graphNode) {
                before = Math.min(before, latestFinish(graphVertex, l + graphVertex.margin));
            }
            ++n2;
        }
        // The end anchor also bounds the start anchor, shifted back by the node's length.
        long length = graphNode.wrapDimension();
        GraphVertex graphVertex = graphNode.start;
        long offset = l - length;
        // Example: l = 100 and length 30 give offset 70. With a start margin of 4, the result is
        // at most 66, and also at most whatever the start anchor's own dependencies yield from 70.
        before = Math.min(Math.min(before, latestFinish(graphVertex, offset)), offset - graphVertex.margin);
        return before;
    }

    /**
     * Mirror of latestFinish using maxima, so the result is never below l.
     */
    public static long earliestFinish(GraphVertex vertex, long l) {
        GraphNode graphNode = vertex.node;
        if (graphNode instanceof SinkNode) {
            return l;
        }
        ArrayList arrayList = vertex.dependencies;
        int n = arrayList.size();
        int n2 = 0;
        long before = l;
        while (true) {
            if (n2 >= n) {
                if (vertex == graphNode.start) {
                    break;
                }
                return before;
            }
            Object object = arrayList.get(n2);
            GraphVertex graphVertex;
            if (object instanceof GraphVertex && (graphVertex = (GraphVertex)object).node != graphNode) {
                before = Math.max(before, earliestFinish(graphVertex, l + graphVertex.margin));
            }
            ++n2;
        }
        // The start anchor also bounds the end anchor, shifted forward by the node's length.
        long length = graphNode.wrapDimension();
        GraphVertex graphVertex = graphNode.end;
        long offset = l + length;
        // Example: l = 100 and length 30 give offset 130. With an end margin of 4, the result is
        // at least 126, and also at least what the end anchor's dependencies yield from 130.
        before = Math.max(Math.max(before, earliestFinish(graphVertex, offset)), offset - graphVertex.margin);
        return before;
    }
}
