/*
 * Wraps a ChildSource as an Iterable, and each call to iterator returns a new RegexMatchIterator
 * over that same source.
 */
package app.core;

import java.util.Iterator;
import kotlin.jvm.internal.markers.KMappedMarker;

public final class ChildSequence implements Iterable, KMappedMarker {
    public final ChildSource source;

    public ChildSequence(ChildSource source) {
        this.source = source;
    }

    @Override
    public final Iterator iterator() {
        return new RegexMatchIterator(this.source);
    }
}
