/*
 * Runs one job on the foreground service, chosen by kind, and the service posts these runnables on
 * its main handler. Polling (kind 6) and keep-alive (kind 7) move blocking OBD reads to a named
 * worker thread. Each posts its result back through a TaskDispatcher, guarded by the busy and
 * pollRunning flags the service keeps across cycles. Both first check that the service still holds
 * this exact instance, so a replaced scheduled task just stops.
 */
package app.core;

import android.util.Log;

import com.veltaria.app.obd.Elm327ForegroundService;

import java.io.IOException;

/**
 * The service's timed and background jobs, by kind: 0 reconnect, 1 publish the resolved vehicle,
 * 2 mode-22 probes, 3/4 pause/resume polling, 5 clear DTCs, 6 one poll cycle, 7 keep-alive
 * battery read, 8 read DTCs, 12 read VIN, 13 connect timeout, 15/16 VIN read after connect.
 */
public final class TaskRunnable implements Runnable {
    public final Elm327ForegroundService service;
    public final int kind;

    public TaskRunnable(Elm327ForegroundService service, int kind) {
        this.service = service;
        this.kind = kind;
    }

    @Override
    public void run() {
        Elm327ForegroundService s = service;
        switch (kind) {
            case 0:
                // Clears the pending-reconnect slot before connecting, so a later failure can
                // schedule a new reconnect.
                s.reconnectTask = null;
                s.startConnection();
                return;
            case 1:
                AppSettings.vehicleInfoLive.setValue(AppHelpers2.getVehicleInfo(s));
                return;
            case 2:
                // Probes are skipped when the link dropped before the task fired; otherwise they
                // run off the main thread.
                if (!s.elm327Client.isConnected()) return;
                new Thread(new TaskDispatcher(s, 4, AppHelpers2.getVehicleProfile(s).mode22Probes), "ObdMode22").start();
                return;
            case 3:
                // Pausing only removes the pending poll; kind 4 resumes it by scheduling again.
                if (s.sampleTask != null) s.mainHandler.removeCallbacks(s.sampleTask);
                return;
            case 4:
                s.schedulePoll();
                return;
            case 5:
                s.runExclusive(new ObdTask(s, 2));
                return;
            case 6: {
                PidScanner scanner = s.session;
                // The chain ends with the session (resetSession nulls the task); a link found down
                // while the session lives is reported so the service reconnects.
                if (scanner == null || s.sampleTask != this) return;
                if (!s.elm327Client.isConnected()) {
                    new ObdHandle(15, s).onConnectFailed(new IOException("LINK_DEAD"));
                    return;
                }
                // While an earlier poll is still in flight, this cycle is only rescheduled instead
                // of starting a second read.
                if (s.busy) {
                    s.schedulePoll();
                    return;
                }
                s.busy = true;
                new Thread(() -> {
                    ObdSnapshot snapshot;
                    try {
                        snapshot = scanner.pollReadings();
                    } catch (Throwable e) {
                        Log.w("AmanOBD", "[Poll] " + e.getMessage());
                        // On any failure the previous snapshot is posted again, so the main-thread
                        // step still runs for this cycle.
                        snapshot = s.lastSnapshot;
                    }
                    s.mainHandler.post(new TaskDispatcher(s, 5, snapshot));
                }, "ObdPoll").start();
                return;
            }
            case 7: {
                // Only the keep-alive instance the service currently holds may run.
                if (s.keepAliveTask != this) return;
                // While disconnected or while a read is running, the battery read is skipped and
                // the next keep-alive is scheduled.
                if (!s.elm327Client.isConnected() || s.pollRunning) {
                    Elm327ForegroundService.scheduleKeepAlive(s);
                    return;
                }
                s.pollRunning = true;
                new Thread(() -> {
                    ValueHolder holder = new ValueHolder();
                    try {
                        s.runExclusive(new ObdTaskRunner(holder, 5, s));
                    } catch (Throwable e) {
                        Log.w("AmanOBD", "[Batt] " + e.getMessage());
                    }
                    // This is posted even after an exception, with whatever the holder then
                    // contains.
                    s.mainHandler.post(new TaskDispatcher(s, 6, (Float) holder.value));
                }, "ObdKeepAlive").start();
                return;
            }
            case 8:
                s.runExclusive(new ObdTask(s, 1));
                return;
            case 12:
                s.runExclusive(new ObdTask(s, 3));
                return;
            case 13:
                s.connectTimeoutTask = null;
                // A timeout that fires after the connection succeeded does nothing; otherwise it
                // is reported as a failed connection.
                if (Elm327ForegroundService.state == ConnectionState2.CONNECTED) return;
                new ObdHandle(15, s).onConnectFailed(new IOException("CONNECT_TIMEOUT"));
                return;
            case 15:
                s.readVin();
                return;
            case 16:
                // Second try when the first VIN read found nothing.
                if (!CompatReportUploader.vinRead) s.readVin();
                return;
            default:
                return;
        }
    }
}
