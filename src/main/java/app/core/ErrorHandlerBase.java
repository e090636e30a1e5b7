package app.core;

import kotlinx.coroutines.Job;

/**
 * A job with a parent (kotlinx JobImpl) whose subclass decides whether it handles a child's
 * failure.
 */
public abstract class ErrorHandlerBase extends AbstractCoroutineState {
    public ErrorHandlerBase(Job parent) {
        super(true);
        initParentJob(parent);
    }

    public abstract boolean handleException(Throwable exception);
}
