package app.core;

import java.util.AbstractSet;

/** A set that cannot change after it is built (Guava ImmutableSet); add and remove throw. */
public abstract class ImmutableSet extends AbstractSet {
    /** Copies the elements into dst from index 0 and returns how many were copied. */
    public abstract int copyIntoArray(Object[] dst);
}
