/*
 * Runnable that does one of two steps, chosen by kind, for an adapter adjustment in the OBD
 * foreground service. Kind 0 runs an ObdTaskRunner through the service's runExclusive and then
 * posts a kind-1 task to the service's main handler. Any other kind copies the config interval
 * into the current PidScanner session and resets its scan bookkeeping.
 */
package app.core;

import android.util.Log;

import com.veltaria.app.obd.Elm327ForegroundService;

public final class AdapterTask implements Runnable {
    public final int kind;
    public final Elm327ForegroundService service;
    public final AdaptConfig helper;

    public AdapterTask(Elm327ForegroundService service, AdaptConfig config, int kind) {
        this.kind = kind;
        this.service = service;
        this.helper = config;
    }
    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                Elm327ForegroundService service = this.service;
                AdaptConfig helper = this.helper;
                try {
                    service.runExclusive(new ObdTaskRunner(helper, 4, service));
                    // Posted only if runExclusive returns normally, so a thrown exception skips
                    // the session update and only logs a warning.
                    service.mainHandler.post(new AdapterTask(service, helper, 1));
                } catch (Exception e) {
                    Log.w("AmanOBD", "[Adapt] فشل: " + e.getMessage());
                }
            }return;
            default: {
                PidScanner scanner = this.service.session;
                // With no active session there is nothing to update and the config interval is
                // dropped.
                if (scanner != null) {
                    scanner.intervalMs = this.helper.intervalMs;
                    // The timestamp, initialScanDone and scanAttempts are reset together, so the
                    // session's scan counters start over from now.
                    scanner.lastScanTime = System.currentTimeMillis();
                    scanner.initialScanDone = false;
                    scanner.scanAttempts = 0;
                }
            }
        }
    }
}
