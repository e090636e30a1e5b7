package app.core;

/**
 * Slot states of a map under construction (kotlin MapBuilder): a negative state marks an empty
 * slot, and modCount counts structural changes for the iterators.
 */
public final class Mode01Spec {
    public int[] states = new int[0];
    public int size;
    public int modCount;
    public boolean readOnly;

    /** Throws once the map has been built, as it no longer changes. */
    public void checkForComodification() {
        if (readOnly) {
            throw new UnsupportedOperationException();
        }
    }

    public void removeAt(int index) {
        states[index] = -1;
        modCount++;
    }
}
