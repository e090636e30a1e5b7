package app.core;

/**
 * Adds nothing to ViewTagIterator and exists only as a concrete subtype.
 */
public final class ViewHost extends ViewTagIterator {
}
