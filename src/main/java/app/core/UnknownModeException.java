package app.core;

import kotlin.NoWhenBranchMatchedException;

/**
 * Thrown when a mode or kind has no branch (kotlin NoWhenBranchMatchedException).
 */
public final class UnknownModeException extends NoWhenBranchMatchedException {
    public UnknownModeException() {
        super();
    }
}
