package app.core;

/**
 * Base of the read-only iterators: remove is not supported (kotlin read-only collections).
 */
public abstract class AbstractIterator {
    public void remove() {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }
}
