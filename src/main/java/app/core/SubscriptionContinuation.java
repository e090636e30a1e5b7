/*
 * Coroutine body that loads the subscription activity's access state and returns it wrapped in a
 * ResultValue. invoke makes a fresh instance holding the given scope through create, then runs
 * invokeSuspend on it with UnitObject.INSTANCE. Any throwable from loading is caught and wrapped
 * in a Failure first, so errors reach the caller as values rather than exceptions.
 */
package app.core;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

import com.veltaria.app.SubscriptionActivity;
import kotlin.Result.Failure;

public final class SubscriptionContinuation extends ContinuationBase implements Function2<Object, Object, Object> {
    public Object scope;
    public final SubscriptionActivity activity;

    public SubscriptionContinuation(SubscriptionActivity subscriptionActivity, Continuation continuation) {
        super(continuation);
        this.activity = subscriptionActivity;
    }

    @Override
    public final Continuation create(Object object, Continuation continuation) {
        // A new instance per call keeps each run's scope separate from this one.
        SubscriptionContinuation subscriptionContinuation = new SubscriptionContinuation(this.activity, continuation);
        subscriptionContinuation.scope = object;
        return subscriptionContinuation;
    }

    @Override
    public final Object invoke(Object object, Object object2) {
        return ((SubscriptionContinuation) create((CoroutineScope) object, (Continuation) object2)).invokeSuspend(UnitObject.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object object) {
        PipaPrefs.throwOnFailure(object);
        CoroutineScope taskScope = (CoroutineScope) this.scope;
        SubscriptionActivity subscriptionActivity = this.activity;
        try {
            object = AppRuntimeHelper.loadAccessState(subscriptionActivity);
        } catch (Throwable e) {
            object = new Failure(e);
        }
        return new ResultValue(object);
    }
}
