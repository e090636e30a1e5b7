package app.core;

import com.veltaria.app.SubscriptionActivity;

/**
 * Continuation that loads the activity's access state and returns it wrapped in a result.
 */
public final class SubscriptionContinuation extends ContinuationBase implements TwoArgFunction {
    public Object scope;
    public final SubscriptionActivity activity;

    public SubscriptionContinuation(SubscriptionActivity subscriptionActivity, Resumable continuation) {
        this.activity = subscriptionActivity;
        super(continuation);
    }

    @Override
    public final Resumable create(Object object, Resumable continuation) {
        // Each run gets its own instance that holds the activity and the scope passed in.
        SubscriptionContinuation subscriptionContinuation = new SubscriptionContinuation(this.activity, continuation);
        subscriptionContinuation.scope = object;
        return subscriptionContinuation;
    }

    @Override
    public final Object invoke(Object object, Object object2) {
        // Builds a fresh continuation, then starts it right away with the unit value.
        return ((SubscriptionContinuation) create((TaskScope) object, (Resumable) object2)).invokeSuspend(UnitObject.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object object) {
        // Checked before any work, so a failed resume input is handled before loading starts.
        PipaPrefs.rethrowIfFailed(object);
        TaskScope taskScope = (TaskScope) this.scope;
        SubscriptionActivity subscriptionActivity = this.activity;
        try {
            object = AppRuntimeHelper.loadAccessState(subscriptionActivity);
        } catch (Throwable e) {
            object = new ResultFailure(e);
        }
        return new ResultValue(object);
    }
}
