package app.core;

import java.util.AbstractSet;
import java.util.Iterator;

/**
 * Live view over a CompactMap; its size and entries follow later changes to the map.
 */
public final class MapEntryView extends AbstractSet {
    public final CompactMap source;

    public MapEntryView(CompactMap map) {
        super();
        this.source = map;
    }

    @Override
    public final Iterator iterator() {
        var it = this.source;
        return new MapEntryIterator(it);
    }

    @Override
    public final int size() {
        return this.source.count;
    }
}
