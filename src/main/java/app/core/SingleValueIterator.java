/*
 * Iterator that returns its Class value once; hasNext turns false after the first next(), and a
 * second next() throws NoSuchElementException. Removal is unsupported, as for any Guava
 * UnmodifiableIterator.
 */
package app.core;

import com.google.common.collect.UnmodifiableIterator;

import java.util.NoSuchElementException;

public final class SingleValueIterator extends UnmodifiableIterator {
    public final Class value;
    public boolean consumed;

    public SingleValueIterator(Class cls) {
        this.value = cls;
    }

    @Override
    public final boolean hasNext() {
        return !this.consumed;
    }

    @Override
    public final Object next() {
        if (this.consumed) {
            throw new NoSuchElementException();
        }
        this.consumed = true;
        return this.value;
    }
}
