/*
 * Coroutine body that loads access state for a DashboardActivity and returns the outcome wrapped
 * in a ResultValue. invoke builds a fresh instance through create, which copies the activity and
 * records the scope, then runs invokeSuspend once with the unit value. invokeSuspend has no
 * suspension points, so the whole load happens within that single call.
 */
package app.core;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

import com.veltaria.app.DashboardActivity;
import kotlin.Result.Failure;

public final class DashboardLoadCoroutine extends ContinuationBase implements Function2<Object, Object, Object> {

    public Object scope;

    public final DashboardActivity activity;

    public DashboardLoadCoroutine(
        DashboardActivity dashboardActivity,
        Continuation continuation
    ) {
        super(continuation);
        this.activity = dashboardActivity;
    }

    @Override
    public final Object invoke(Object scopeArg, Object continuationArg) {
        return ((DashboardLoadCoroutine) create(
            (CoroutineScope) scopeArg,
            (Continuation) continuationArg
        )).invokeSuspend(UnitObject.INSTANCE);
    }

    @Override
    public final Continuation create(
        Object scopeArg,
        Continuation continuation
    ) {
        DashboardLoadCoroutine dashboardLoadCoroutine =
            new DashboardLoadCoroutine(
                activity,
                continuation
            );
        dashboardLoadCoroutine.scope =
            scopeArg;
        return dashboardLoadCoroutine;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // A resumed result that is a failure is rethrown here, before any loading starts.
        PipaPrefs.throwOnFailure(
            result
        );
        CoroutineScope launchScope = (CoroutineScope) scope;
        DashboardActivity dashboardActivity =
            activity;
        Object outcome;
        // Any Throwable from the load, checked or not, becomes a Result failure value instead of
        // propagating, so this method always returns a ResultValue.
        try {
            outcome = ProAccessCache.loadAccessState(dashboardActivity);
        } catch (Throwable error) {
            outcome = new Failure(error);
        }
        return new ResultValue(
            outcome
        );
    }
}
