package app.core;

/** Base of ContentBridge; it declares nothing. */
public abstract class ContentBase {
}
