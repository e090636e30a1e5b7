package app.core;

import java.util.Iterator;

public final class ChildSequence implements Iterable, ChildIterableMarker {
    public final ChildSource source;

    public ChildSequence(ChildSource source) {
        this.source = source;
    }

    @Override
    public final Iterator iterator() {
        return new RegexMatchIterator(this.source);
    }
}
