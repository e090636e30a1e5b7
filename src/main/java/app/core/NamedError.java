package app.core;

/**
 * An error with a message and its source. It is an Error, so the car-app dispatch in
 * WorkerRunnable catches it apart from RuntimeExceptions.
 */
public abstract class NamedError extends Error {
    public NamedError(String message, ErrorSource source) {
        super(message, source);
    }
}
