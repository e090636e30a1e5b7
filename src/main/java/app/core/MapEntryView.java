package app.core;

import java.util.AbstractSet;
import java.util.Iterator;

/**
 * Live view over an ArrayMap; its size and entries follow later changes to the map.
 */
public final class MapEntryView extends AbstractSet {
    public final ArrayMap source;

    public MapEntryView(ArrayMap map) {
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
        return this.source.size;
    }
}
