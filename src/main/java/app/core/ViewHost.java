package app.core;

/**
 * Adds nothing to ViewTagIterator. Nothing builds it, so it leaves the view-tag hooks abstract.
 */
public abstract class ViewHost extends ViewTagIterator {
}
