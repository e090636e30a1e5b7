package app.core;

import java.util.Iterator;

/**
 * Iterates a PairIterable: each range that its split yields, passed through its transform (kotlin
 * TransformingSequence).
 */
public final class PairIterator implements Iterator {
    private final Iterator source;
    private final Transformer transform;

    public PairIterator(PairIterable iterable) {
        this.source = new RegexMatchIterator(iterable.sequence);
        this.transform = iterable.transform;
    }

    @Override
    public boolean hasNext() {
        return source.hasNext();
    }

    @Override
    public Object next() {
        return transform.transform(source.next());
    }
}
