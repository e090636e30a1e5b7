package app.core;

/**
 * Entry of a doubly linked map that can be changed while iterated (SafeIterableMap.Entry).
 */
public final class ListNode {
    public ListNode next;
    public ListNode prev;
}
