package app.core;

import java.util.Collection;

/**
 * ArrayMapBase with the collection-style queries that its key set and entry views use.
 */
public class ArrayMap<K, V> extends ArrayMapBase<K, V> {

    public ArrayMap(int capacity) {
        super(capacity);
    }

    /** A copy of map's entries. */
    public ArrayMap(ArrayMapBase<K, V> map) {
        super(map.size);
        for (int i = 0; i < map.size; i++) {
            put(map.keyAt(i), map.valueAt(i));
        }
    }

    public void clear() {
        for (int i = 0; i < this.size; i++) {
            this.keys[i] = null;
            this.values[i] = null;
        }
        this.size = 0;
    }

    public boolean containsKey(Object key) {
        return indexOfKey(key) >= 0;
    }

    public boolean containsAll(Collection<?> collection) {
        for (Object key : collection) {
            if (!containsKey(key)) {
                return false;
            }
        }
        return true;
    }

    public boolean isEmpty() {
        return this.size == 0;
    }

    /** True when any key was removed. */
    public boolean removeAll(Collection<?> collection) {
        int before = this.size;
        for (Object key : collection) {
            remove(key);
        }
        return before != this.size;
    }
}
