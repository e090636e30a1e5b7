package app.core;

/**
 * Told when a cancellation signal is cancelled.
 */
public interface CancelListener {
    void cancelAnimation();
}
