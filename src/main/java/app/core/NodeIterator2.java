/*
 * Walks a NodeList from its head along next links and returns the nodes themselves. As a
 * NodeListener, it moves its cursor back when the node it stands on is removed, so iteration
 * continues from the previous node.
 */
package app.core;

import java.util.Iterator;

public final class NodeIterator2 extends NodeListener implements Iterator {
    public ListNode current;
    public final NodeList list;
    public boolean atStart;

    public NodeIterator2(NodeList list) {
        this.list = list;
        this.atStart = true;
    }

    @Override
    public final void onNodeRemoved(ListNode removed) {
        ListNode listNode = this.current;
        if (removed == listNode) {
            // Stepping to prev means the next call follows prev.next; with no prev, the iterator
            // goes back to the start and resumes at head.
            this.current = listNode.prev;
            this.atStart = this.current == null;
        }
    }

    @Override
    public final boolean hasNext() {
        if (this.atStart) {
            return this.list.head != null;
        }
        ListNode listNode = this.current;
        return (listNode == null || listNode.next == null) ? false : true;
    }

    @Override
    public final Object next() {
        if (this.atStart) {
            this.atStart = false;
            this.current = this.list.head;
        } else {
            ListNode listNode = this.current;
            // Past the end, current becomes null and null is returned rather than an exception
            // being thrown.
            this.current = listNode != null ? listNode.next : null;
        }
        return this.current;
    }
}
