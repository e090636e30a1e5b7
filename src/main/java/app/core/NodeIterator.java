/*
 * Walks a doubly linked chain of ListNode from a start node to an end node in either direction,
 * repairing its position when told of a removal.
 */
package app.core;

import java.util.Iterator;

/**
 * Walks from cursor to last inclusive, following next links when direction is 0 and prev links
 * otherwise. It is told about removals so iteration can continue past removed nodes.
 */
public final class NodeIterator extends NodeListener implements Iterator {
    public ListNode cursor;
    public final int direction;
    public ListNode last;

    public NodeIterator(ListNode listNode, ListNode listNode2, int i) {
        this.direction = i;
        this.last = listNode2;
        this.cursor = listNode;
    }

    public final ListNode nextNode(ListNode listNode) {
        switch (this.direction) {
            case 0:
                return listNode.next;
            default:
                return listNode.prev;
        }
    }

    @Override
    public final void onNodeRemoved(ListNode listNode) {
        ListNode cursor;
        // Removing the only remaining node ends iteration at once.
        if (this.last == listNode && listNode == this.cursor) {
            this.cursor = null;
            this.last = null;
        }
        // A removed end node is replaced by its neighbour on the cursor's side, so the walk stops
        // one node earlier.
        if (this.last == listNode) {
            int i = this.direction;
            ListNode last = this.last;
            switch (i) {
                case 0:
                    cursor = last.prev;
                    break;
                default:
                    cursor = last.next;
                    break;
            }
            this.last = cursor;
        }
        // A removed cursor steps on, or ends the walk if it was already the end.
        if (this.cursor == listNode) {
            ListNode cursor2 = this.cursor;
            this.cursor = cursor2 != this.last && this.last != null ? nextNode(cursor2) : null;
        }
    }

    @Override
    public final boolean hasNext() {
        return this.cursor != null;
    }

    @Override
    public final Object next() {
        ListNode cursor = this.cursor;
        // Returns the current node and advances; reaching last sets cursor to null, so next() on
        // an exhausted iterator returns null instead of throwing.
        this.cursor = cursor != this.last && this.last != null ? nextNode(cursor) : null;
        return cursor;
    }
}
