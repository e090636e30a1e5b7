package app.core;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Index-based iterator over an ArrayMap: offset 0 yields the keys, 1 the values. remove takes the
 * last returned entry out of the map.
 */
public final class ArrayMapIterator implements Iterator {
    public final ArrayMap map;
    public final int offset;
    public int index;
    public boolean canRemove;

    public ArrayMapIterator(ArrayMap map, int offset) {
        this.map = map;
        this.offset = offset;
    }

    @Override
    public boolean hasNext() {
        return this.index < this.map.size;
    }

    @Override
    public Object next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        Object item = this.offset == 0 ? this.map.keyAt(this.index) : this.map.valueAt(this.index);
        this.index++;
        this.canRemove = true;
        return item;
    }

    @Override
    public void remove() {
        if (!this.canRemove) {
            throw new IllegalStateException();
        }
        this.index--;
        this.map.removeAt(this.index);
        this.canRemove = false;
    }
}
