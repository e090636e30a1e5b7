package app.core;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The oil-maintenance items (engine oil, gearbox oil); key prefixes their keys in the
 * oil_maintenance preferences.
 */
public enum Item {
    ENGINE("engine"),
    GEARBOX("gearbox");

    public static final List<Item> allItems = Collections.unmodifiableList(Arrays.asList(values()));
    public static final List<Item> all = allItems;
    public static final List<Item> entries = allItems;

    public final String key;

    Item(String key) {
        this.key = key;
    }
}
