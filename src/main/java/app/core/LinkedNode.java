package app.core;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

/**
 * Node of a job's handler list (kotlinx LockFreeLinkedListNode, kept small): a lone node links to
 * itself, and a removed node's next is a RemovedRef.
 */
public class LinkedNode {
    /** The state of a job that holds no handler. */
    public static final Object EMPTY_STATE = new Object();

    private volatile Object _next = this;
    private volatile Object _removedRef;
    public static final AtomicReferenceFieldUpdater<LinkedNode, Object> NEXT =
            AtomicReferenceFieldUpdater.newUpdater(LinkedNode.class, Object.class, "_next");
    public static final AtomicReferenceFieldUpdater<LinkedNode, Object> REMOVED_REF =
            AtomicReferenceFieldUpdater.newUpdater(LinkedNode.class, Object.class, "_removedRef");

    public static String identityHashHex(Object o) {
        return Integer.toHexString(System.identityHashCode(o));
    }

    public boolean isEmpty() {
        return NEXT.get(this) == this;
    }

    /** Called on the successor of a node marked removed; the list keeps no back links to mend. */
    public final void finishRemove() {
    }
}
