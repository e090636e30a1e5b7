package app.core;

/** Base of BaseHolder; it declares nothing. */
public abstract class HolderBase {
}
