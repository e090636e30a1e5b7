/*
 * Keeps objects under long keys in two parallel arrays sorted by key, so get and put find slots by
 * binary search over the first size entries. A slot whose value is DELETED counts as absent, and
 * put reuses it. While garbage is set, size, keyAt and valueAt compact the arrays first, so their
 * indexes count only live entries.
 */
package app.core;

import java.util.Arrays;

/**
 * Map from long keys to objects on sorted parallel arrays (LongSparseArray). Removed slots hold
 * DELETED and set garbage; they are squeezed out before the next index-based access.
 */
public final class ResourceCache {
    /**
     * Compared by identity, so it cannot be mistaken for any stored value.
     */
    public static final Object DELETED = new Object();

    public long[] keys = new long[10];
    public Object[] values = new Object[10];
    public int size;
    public boolean garbage;

    public Object get(long key) {
        int index = AppHelpers.binarySearchLong(this.keys, this.size, key);
        // A miss and a DELETED slot both read as null.
        return index < 0 || this.values[index] == DELETED ? null : this.values[index];
    }

    public void put(long key, Object value) {
        int index = AppHelpers.binarySearchLong(this.keys, this.size, key);
        if (index >= 0) {
            this.values[index] = value;
            return;
        }
        // The complement of a miss is the insertion point, e.g. keys [3, 7] and key 5 give -2, so
        // index 1.
        index = ~index;
        // A DELETED slot at the insertion point sits between a smaller key and a larger one, so
        // the key can go there without shifting and the order stays sorted.
        if (index < this.size && this.values[index] == DELETED) {
            this.keys[index] = key;
            this.values[index] = value;
            return;
        }
        // Compacting only when the arrays are full can make room without growing them; gc moves
        // entries, so the insertion point is searched again.
        if (this.garbage && this.size >= this.keys.length) {
            gc();
            index = ~AppHelpers.binarySearchLong(this.keys, this.size, key);
        }
        if (this.size >= this.keys.length) {
            // size equals length here, so capacity doubles, e.g. from 10 to 20.
            this.keys = Arrays.copyOf(this.keys, this.size * 2);
            this.values = Arrays.copyOf(this.values, this.size * 2);
        }
        // Shifts the tail one slot right to free the insertion point.
        System.arraycopy(this.keys, index, this.keys, index + 1, this.size - index);
        System.arraycopy(this.values, index, this.values, index + 1, this.size - index);
        this.keys[index] = key;
        this.values[index] = value;
        this.size++;
    }

    public int size() {
        if (this.garbage) {
            gc();
        }
        return this.size;
    }

    public long keyAt(int index) {
        if (this.garbage) {
            gc();
        }
        return this.keys[index];
    }

    public Object valueAt(int index) {
        if (this.garbage) {
            gc();
        }
        return this.values[index];
    }

    /** Moves the live entries down over the DELETED slots. */
    private void gc() {
        int live = 0;
        for (int i = 0; i < this.size; i++) {
            if (this.values[i] != DELETED) {
                this.keys[live] = this.keys[i];
                this.values[live] = this.values[i];
                live++;
            }
        }
        // Clears the vacated tail so those objects are no longer referenced.
        for (int i = live; i < this.size; i++) {
            this.values[i] = null;
        }
        this.size = live;
        this.garbage = false;
    }
}
