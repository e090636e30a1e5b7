package app.core;

import android.os.Handler;

/** Kind 3: the dashboard status bar's clock tick; re-renders the status and runs again at the next minute. */
public final class DispatchRunnable implements Runnable {
    public final int kind;
    public final ObdSession session;

    public DispatchRunnable(int kind, ObdSession session) {
        this.kind = kind;
        this.session = session;
    }

    @Override
    public void run() {
        session.updateDateTime();
        session.updateStatus();
        long now = System.currentTimeMillis();
        ((Handler) session.handler).postDelayed(this, 60_000L - now % 60_000L);
    }
}
