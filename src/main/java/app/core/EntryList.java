package app.core;

import java.util.AbstractList;

import kotlin.enums.EnumEntries;

/**
 * The entries of an enum as a read-only list, in declaration order (kotlin EnumEntries).
 */
public final class EntryList extends AbstractList implements EnumEntries {
    private final Object[] entries;

    public EntryList(Object[] entries) {
        this.entries = entries;
    }

    @Override
    public Object get(int index) {
        return entries[index];
    }

    @Override
    public int size() {
        return entries.length;
    }
}
