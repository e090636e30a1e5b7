/*
 * An exception handler keyed by a Job whose handleException always returns false, reporting every
 * exception as not handled.
 */
package app.core;

import kotlinx.coroutines.Job;

public final class IgnoringExceptionHandler extends ErrorHandlerBase {
    @Override
    public final boolean handleException(Throwable exception) {
        return false;
    }

    public IgnoringExceptionHandler(Job key) {
        super(key);
    }
}
