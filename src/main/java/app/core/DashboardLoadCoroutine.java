package app.core;

import com.veltaria.app.DashboardActivity;

/**
 * Coroutine body that refreshes the Pro access cache for the dashboard activity. create builds a
 * fresh instance for each launch, so scope is never shared between runs.
 */
public final class DashboardLoadCoroutine extends ContinuationBase implements TwoArgFunction {

    public Object scope;

    public final DashboardActivity activity;

    public DashboardLoadCoroutine(
        DashboardActivity dashboardActivity,
        ContinuationHandle continuation
    ) {
        super(continuation);
        this.activity = dashboardActivity;
    }

    @Override
    public final Object invoke(Object scopeArg, Object continuationArg) {
        return ((DashboardLoadCoroutine) create(
            (TaskScope) scopeArg,
            (ContinuationHandle) continuationArg
        )).invokeSuspend(UnitObject.INSTANCE);
    }

    @Override
    public final ContinuationHandle create(
        Object scopeArg,
        ContinuationHandle continuation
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
        // A failed resumption is rethrown before any refresh work starts.
        PipaPrefs.rethrowIfFailed(
            result
        );
        TaskScope launchScope = (TaskScope) scope;
        DashboardActivity dashboardActivity =
            activity;
        Object outcome;
        // A refresh error is wrapped in a Failure inside the ResultValue rather than thrown, so
        // the caller has to check the result.
        try {
            outcome = ProAccessCache.refresh(dashboardActivity);
        } catch (Throwable error) {
            outcome = new Failure(error);
        }
        return new ResultValue(
            outcome
        );
    }
}
