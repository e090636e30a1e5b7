package app.core;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

import kotlin.Unit;
import kotlin.coroutines.AbstractCoroutineContextElement;
import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.Job;

/**
 * Job state of AbstractCoroutine (kotlinx JobSupport, kept to what its users call): the state is
 * set once to the final result, and a parent that fails or is cancelled ends this job with it.
 */
public abstract class AbstractCoroutineState extends AbstractCoroutineContextElement {
    public static final CoroutineContext.Key<AbstractCoroutineState> KEY = new CoroutineContext.Key<AbstractCoroutineState>() {
    };
    private volatile Object _state = LinkedNode.EMPTY_STATE;
    public static final AtomicReferenceFieldUpdater<AbstractCoroutineState, Object> STATE =
            AtomicReferenceFieldUpdater.newUpdater(AbstractCoroutineState.class, Object.class, "_state");

    /** These jobs start active; the flag keeps the callers' signature. */
    public AbstractCoroutineState(boolean active) {
        super(KEY);
    }

    protected final void initParentJob(Job parent) {
        if (parent != null) {
            parent.invokeOnCompletion(cause -> {
                if (cause != null) {
                    updateState(new HandledThrowable(cause));
                }
                return Unit.INSTANCE;
            });
        }
    }

    /** Sets the final state unless the job has already ended, and returns the state it ends with. */
    protected final Object updateState(Object proposed) {
        while (true) {
            Object state = STATE.get(this);
            if (state != LinkedNode.EMPTY_STATE && !(state instanceof StateHolder)) {
                return state;
            }
            if (STATE.compareAndSet(this, state, proposed)) {
                onCompleted(proposed);
                return proposed;
            }
        }
    }

    /** Runs with the final state after a resume has completed the job. */
    protected void finishResume(Object state) {
    }

    protected void onCompleted(Object state) {
    }

    public String cancellationMessage() {
        return "Job was cancelled";
    }

    /** Receives an exception thrown while the job completes. */
    public void attachChildHandle(Throwable exception) {
    }
}
