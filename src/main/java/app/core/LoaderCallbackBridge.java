/*
 * Wraps an AppUtils callback so that each of the two forwarded results is passed on first, then
 * the load's ThreadPoolExecutor is shut down.
 */
package app.core;

import java.util.concurrent.ThreadPoolExecutor;

/** Passes a metadata load's result on to callback, then shuts the load's executor down. */
public final class LoaderCallbackBridge extends AppUtils {
    public final AppUtils callback;
    public final ThreadPoolExecutor executor;

    public LoaderCallbackBridge(AppUtils callback, ThreadPoolExecutor executor) {
        this.callback = callback;
        this.executor = executor;
    }

    @Override
    public void onFailure(Throwable e) {
        // The finally block shuts the executor down even when the callback throws. shutdown lets
        // queued tasks finish but takes no new ones.
        try {
            this.callback.onFailure(e);
        } finally {
            this.executor.shutdown();
        }
    }

    @Override
    public void attachCallback(FragmentHost host) {
        try {
            this.callback.attachCallback(host);
        } finally {
            this.executor.shutdown();
        }
    }
}
