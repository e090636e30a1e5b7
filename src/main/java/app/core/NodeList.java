package app.core;

/**
 * The linked entries an iterator walks, from head.
 */
public final class NodeList {
    public ListNode head;
}
