/*
 * Walks an ArrayMap by index. next returns the iterator itself as the entry, so getKey, getValue
 * and setValue always act on the current slot. An entry kept after a later next call therefore
 * reads the new slot.
 */
package app.core;

import java.util.Iterator;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Objects;

/**
 * Iterator over an ArrayMap's entries; it is itself the current entry, so setValue writes
 * through to the map.
 */
public final class MapEntryIterator implements Iterator<Map.Entry>, Map.Entry {
    public final ArrayMap map;
    /**
     * Starts at -1, before the first element. With size 2, next gives index 0 then 1, and then
     * hasNext is false.
     */
    public int index = -1;

    public MapEntryIterator(ArrayMap map) {
        this.map = map;
    }

    @Override
    public boolean hasNext() {
        return this.index + 1 < this.map.size;
    }

    @Override
    public Map.Entry next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        this.index++;
        return this;
    }

    @Override
    public void remove() {
        this.map.removeAt(this.index);
        // Steps back after removeAt so the next call to next lands on the element that moved into
        // the removed slot.
        this.index--;
    }

    @Override
    public Object getKey() {
        return this.map.keyAt(this.index);
    }

    @Override
    public Object getValue() {
        return this.map.valueAt(this.index);
    }

    @Override
    public Object setValue(Object value) {
        // Writes straight into the map's values array at the current index, with no bounds check
        // beyond the array's own.
        Object old = this.map.values[this.index];
        this.map.values[this.index] = value;
        return old;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof Map.Entry && Objects.equals(getKey(), ((Map.Entry) obj).getKey())
                && Objects.equals(getValue(), ((Map.Entry) obj).getValue());
    }

    @Override
    public int hashCode() {
        // XOR of the key and value hashes, as Map.Entry requires, so it matches other entries with
        // equal contents.
        return Objects.hashCode(getKey()) ^ Objects.hashCode(getValue());
    }
}
