package app.core;

import com.veltaria.app.obd.Elm327ForegroundService;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Kind 0: the PidScanner's line to the adapter. Each query is one ELM327 command; when the link
 * is gone, or three commands in a row fail, the loss is reported once as LINK_DEAD so the
 * service reconnects. Kind 1: the GPS fix listener, which re-publishes the last snapshot so the
 * GPS speed reaches the screens between polls.
 */
public final class ObdAdapter implements Transformer {
    public final Elm327ForegroundService service;
    public final int kind;
    private int failures;
    private final AtomicBoolean reported = new AtomicBoolean(false);

    public ObdAdapter(Elm327ForegroundService service, int kind) {
        this.service = service;
        this.kind = kind;
    }

    public Object query(String command) {
        Elm327ForegroundService s = service;
        try {
            String reply = s.elm327Client.sendCommand(command, ObdUtilKt.getObdTimeoutMs(s), 450L);
            failures = 0;
            return reply;
        } catch (Throwable e) {
            failures++;
            if ((!s.elm327Client.isConnected() || failures >= 3) && reported.compareAndSet(false, true)) {
                s.mainHandler.post(() -> {
                    PidScanner current = s.session;
                    if (current != null && current.adapter == this) {
                        new ObdHandle(15, s).onConnectFailed(new IOException("LINK_DEAD"));
                    }
                });
            }
            throw e;
        }
    }

    @Override
    public Object transform(Object fix) {
        Elm327ForegroundService s = service;
        s.mainHandler.post(() -> {
            if (s.session != null) s.processSnapshot(s.lastSnapshot);
        });
        return UnitObject.INSTANCE;
    }
}
