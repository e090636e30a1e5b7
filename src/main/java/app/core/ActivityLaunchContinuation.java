/*
 * Runs a coroutine body tied to a MainActivity. invoke builds a fresh continuation through create
 * from the scope and parent continuation, then drives invokeSuspend once with the unit value.
 * invokeSuspend calls throwOnFailure on its incoming result, tries to load the access state while
 * swallowing any throwable, and then checks whether a profile sync is due. The body has no
 * suspension point, so each invoke completes synchronously and returns unit.
 */
package app.core;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

import com.veltaria.app.MainActivity;

public final class ActivityLaunchContinuation extends ContinuationBase implements Function2<Object, Object, Object> {
    public Object value;
    public final MainActivity activity;

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // create copies the activity into a new instance and stores the scope in its value field,
        // which invokeSuspend reads back.
        ActivityLaunchContinuation continuation = (ActivityLaunchContinuation) create((CoroutineScope) obj, (Continuation) obj2);
        UnitObject unit = UnitObject.INSTANCE;
        continuation.invokeSuspend(unit);
        return unit;
    }

    public ActivityLaunchContinuation(MainActivity mainActivity, Continuation continuation) {
        super(continuation);
        this.activity = mainActivity;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        ActivityLaunchContinuation launchContinuation = new ActivityLaunchContinuation(activity, continuation);
        launchContinuation.value = obj;
        return launchContinuation;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        PipaPrefs.throwOnFailure(obj);
        CoroutineScope scope = (CoroutineScope) this.value;
        try {
            ProAccessCache.loadAccessState(activity);
        }
        catch (Throwable ignored) {
            // Failures while loading the access state are ignored
        }
        // This runs whether or not loading succeeded, because the catch above absorbs every
        // throwable.
        VehicleUtils.startProfileSyncIfDue(activity);
        return UnitObject.INSTANCE;
    }
}
