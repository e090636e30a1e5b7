package app.core;

/**
 * An iterator that is told when a node is removed, so it can step past it.
 */
public abstract class NodeListener {
    public abstract void onNodeRemoved(ListNode node);
}
