package app.core;

/** Progress of the ELM327 handshake: each command sent and answered, and each protocol tried. */
public interface CommandCallback {
    void onCommandSent(String command, int bytes, int elapsedMs);

    void onCommandOk(String command, String raw, int sent, int received);

    void onProtocolAttempt(String protocolCode, int attempt, int total);
}
