package app.core;

import java.util.LinkedHashMap;

/**
 * BaseModel subclass holding a LinkedHashMap of entries that keeps insertion order.
 */
public final class OrderedRegistry extends BaseModel {
    public final LinkedHashMap entries = new LinkedHashMap();
}
