package app.core;

/** Base of EmptyState; it declares nothing. */
public abstract class BaseEmptyState {
}
