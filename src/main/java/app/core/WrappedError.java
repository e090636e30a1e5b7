/*
 * Error subclass whose message and cause go unchanged to Error's constructor.
 */
package app.core;

public final class WrappedError extends Error {
    public WrappedError(String message, Throwable cause) {
        super(message, cause);
    }
}
