package app.core;

/** Storage of a hash-ordered set (androidx.collection ArraySet): hashes sorted, keys at the same indexes. */
public final class HashBuckets {
    public int[] hashes = new int[0];
    public Object[] keys = new Object[0];
    public int size;
}
