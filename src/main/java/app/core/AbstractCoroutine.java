/*
 * Base for a coroutine that is at once the continuation that receives its result and the scope its
 * children run in. The constructor links it to the parent Job found in the given context, then
 * stores that context extended with this object. resumeWith turns each result into a state update
 * and finishes the resume unless completion has to wait for children.
 */
package app.core;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.Job;

public abstract class AbstractCoroutine extends AbstractCoroutineState implements Continuation, CoroutineScope {
    public final CoroutineContext context;

    public AbstractCoroutine(CoroutineContext coroutineContext, boolean z) {
        super(z);
        // The parent Job is read from the incoming context before context is assigned;
        // get(Job.Key) yields null when the context holds no Job.
        initParentJob(coroutineContext.get(Job.Key));
        // Adding this object to the context means code running with this context finds this
        // coroutine in it.
        this.context = coroutineContext.plus(this);
    }

    @Override
    public final void onCompleted(Object obj) {
        if (obj instanceof HandledThrowable) {
            HandledThrowable handledThrowable = (HandledThrowable) obj;
            Throwable cause = handledThrowable.cause;
            HandledThrowable.handledUpdater.get(handledThrowable);
        }
    }

    @Override
    public final void resumeWith(Object result) {
        Throwable exception = ResultValue.exceptionOrNull(result);
        // A failed result is wrapped in HandledThrowable so updateState can tell it apart from a
        // successful value.
        Object objUpdateState = updateState(exception != null ? new HandledThrowable(exception) : result);
        // The completingWaitingChildren marker means completion is put off until children finish,
        // so finishResume is skipped for now.
        if (objUpdateState == ObdUtilKt.completingWaitingChildren) {
            return;
        }
        finishResume(objUpdateState);
    }

    @Override
    public final CoroutineContext getContext() {
        return this.context;
    }

    @Override
    public final CoroutineContext getCoroutineContext() {
        return this.context;
    }

    @Override
    public final String cancellationMessage() {
        return getClass().getSimpleName() + " was cancelled";
    }

    @Override
    public final void attachChildHandle(Throwable completionHandle) {
        ObdUtils.handleCoroutineException(this.context, completionHandle);
    }
}
