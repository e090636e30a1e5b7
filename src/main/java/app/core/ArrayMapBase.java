package app.core;

import java.util.Arrays;
import java.util.Objects;

/**
 * Small map on two parallel arrays in insertion order (SimpleArrayMap); size is the entry count.
 * Lookups compare keys with equals, a null key included.
 */
public class ArrayMapBase<K, V> {
    public Object[] keys;
    public Object[] values;
    public int size;

    public ArrayMapBase(int capacity) {
        this.keys = new Object[Math.max(capacity, 4)];
        this.values = new Object[this.keys.length];
    }

    public int indexOfKey(Object key) {
        for (int i = 0; i < this.size; i++) {
            if (Objects.equals(this.keys[i], key)) {
                return i;
            }
        }
        return -1;
    }

    public V get(Object key) {
        int index = indexOfKey(key);
        return index >= 0 ? (V) this.values[index] : null;
    }

    public K keyAt(int index) {
        return (K) this.keys[index];
    }

    public V valueAt(int index) {
        return (V) this.values[index];
    }

    /** Returns the value the key had before, or null. */
    public V put(K key, V value) {
        int index = indexOfKey(key);
        if (index >= 0) {
            V old = (V) this.values[index];
            this.values[index] = value;
            return old;
        }
        if (this.size == this.keys.length) {
            this.keys = Arrays.copyOf(this.keys, this.size * 2);
            this.values = Arrays.copyOf(this.values, this.size * 2);
        }
        this.keys[this.size] = key;
        this.values[this.size] = value;
        this.size++;
        return null;
    }

    public V remove(Object key) {
        int index = indexOfKey(key);
        return index >= 0 ? removeAt(index) : null;
    }

    /** Later entries move down one index. */
    public V removeAt(int index) {
        V old = (V) this.values[index];
        int moved = this.size - index - 1;
        System.arraycopy(this.keys, index + 1, this.keys, index, moved);
        System.arraycopy(this.values, index + 1, this.values, index, moved);
        this.size--;
        this.keys[this.size] = null;
        this.values[this.size] = null;
        return old;
    }
}
