package app.core;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;

/**
 * Base of the coroutine bodies written as classes: a suspend lambda taking the scope and the
 * continuation (create, invoke and invokeSuspend come from the subclass).
 */
public abstract class ContinuationBase extends SuspendLambda {
    public ContinuationBase(Continuation completion) {
        super(2, completion);
    }
}
