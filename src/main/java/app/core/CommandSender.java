package app.core;

import com.veltaria.app.obd.Elm327ForegroundService;

import kotlin.jvm.functions.Function2;

/**
 * Sends one ELM327 command and returns the reply: kinds 0 to 4 through the service's client with
 * the given timeout, kind 5 through the PidScanner's adapter (its own timeout).
 */
public final class CommandSender implements Function2<String, Long, String> {
    public final int kind;
    public final Object target;

    public CommandSender(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    public String send(String command, long timeoutMs) {
        if (kind == 5) {
            return (String) ((ObdAdapter) target).query(command);
        }
        Elm327Manager client = ((Elm327ForegroundService) target).elm327Client;
        if (client == null) {
            ObdUtils.throwUninitialized("elm327Client");
            throw null;
        }
        return client.sendCommand(command, timeoutMs, 450L);
    }

    @Override
    public String invoke(String command, Long timeoutMs) {
        return send(command, timeoutMs);
    }
}
