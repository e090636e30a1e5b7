/*
 * Bidirectional ListIterator over a List, with a cursor that sits between elements and ranges from
 * 0 to size. next reads at the cursor and then advances; previous steps back and then reads. add
 * and set always throw UnsupportedOperationException. Size is captured when the iterator is built,
 * so hasNext compares against that snapshot.
 */
package app.core;

import java.util.List;
import java.util.ListIterator;
import java.util.NoSuchElementException;

/**
 * ListIterator over a read-only List that does not support add or set.
 */
public final class ReadOnlyListIterator extends AbstractIterator implements ListIterator {

    /**
     * Fixed at construction, so a later change to the list's length does not update it.
     */
    public final int size;
    public int cursor;
    public final List list;

    public ReadOnlyListIterator(List list, int index) {
        super();
        this.list = list;
        int size = list.size();
        // An index equal to size is allowed and starts the iterator after the last element; a
        // negative index or one above size throws.
        if (index < 0 || index > size) {
            throw new IndexOutOfBoundsException(ViewFinder.outOfBoundsMessage(index, size, "index"));
        }
        this.size = size;
        this.cursor = index;
    }

    @Override
    public final void add(Object obj) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final boolean hasNext() {
        return this.cursor < this.size;
    }

    @Override
    public final boolean hasPrevious() {
        return this.cursor > 0;
    }

    @Override
    public final Object next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        // Example: with the cursor at 2, next returns element 2 and leaves the cursor at 3, and a
        // following previous returns element 2 again.
        int cursor = this.cursor;
        this.cursor = cursor + 1;
        return getItem(cursor);
    }

    @Override
    public final int nextIndex() {
        return this.cursor;
    }

    @Override
    public final Object previous() {
        if (!hasPrevious()) {
            throw new NoSuchElementException();
        }
        int cursor = this.cursor - 1;
        this.cursor = cursor;
        return getItem(cursor);
    }

    @Override
    public final int previousIndex() {
        // Gives -1 when the cursor is at the start, as ListIterator requires.
        return this.cursor - 1;
    }

    @Override
    public final void set(Object obj) {
        throw new UnsupportedOperationException();
    }

    public final Object getItem(int index) {
        return this.list.get(index);
    }
}
