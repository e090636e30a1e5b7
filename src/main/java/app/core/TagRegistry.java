package app.core;

/**
 * Process-wide registry created by the first view-tag accessor (ViewTagIterator).
 */
public final class TagRegistry {
    public static TagRegistry instance;
}
