package app.core;

import java.util.AbstractSet;
import java.util.Set;

/**
 * size() calls computeSize() on every call; nothing is cached.
 */
public abstract class SizedSet extends AbstractSet implements Set, ChildIterableMarker {
    public abstract int computeSize();

    @Override
    public final int size() {
        return computeSize();
    }
}
