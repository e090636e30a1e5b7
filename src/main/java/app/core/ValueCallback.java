package app.core;

/**
 * Takes a single value typed as Object, so any cast is up to the implementation.
 */
public interface ValueCallback {
    void accept(Object value);
}
