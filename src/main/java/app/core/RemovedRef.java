package app.core;

/**
 * Marks the node before ref as removed when stored as that node's next (kotlinx Removed).
 */
public final class RemovedRef {
    public final LinkedNode ref;

    public RemovedRef(LinkedNode ref) {
        this.ref = ref;
    }
}
