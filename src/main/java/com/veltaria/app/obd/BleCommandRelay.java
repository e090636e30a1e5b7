/*
 * Relays ELM327 command callbacks from the BLE client to a BleSession. onCommandOk and
 * onProtocolAttempt wrap their arguments in a DtcShareTask or DeferredCall and pass it to
 * client.runOnMainThread instead of calling the session directly. The static helpers cast the
 * session to ConnectionListener and call logResponse or setProtocol, returning
 * UnitObject.INSTANCE. onCommandSent does nothing beyond checking its argument.
 */
package com.veltaria.app.obd;

import app.core.BleSession;
import app.core.Checks;
import app.core.CommandCallback;
import app.core.ConnectionListener;
import app.core.DeferredCall;
import app.core.DtcShareTask;
import app.core.UnitObject;

public final class BleCommandRelay implements CommandCallback {

    final Elm327BleClient client;

    final BleSession listener;

    public BleCommandRelay(Elm327BleClient elm327BleClient, BleSession bleSession) {
        this.client = elm327BleClient;
        this.listener = bleSession;
    }

    /**
     * The public static entry points delegate to the private actions; a session that is not a
     * ConnectionListener fails with ClassCastException.
     */
    public static UnitObject notifyCommandOk(BleSession listener, String command, String response) {
        return commandOkAction(listener, command, response);
    }

    public static UnitObject protocolAttemptBridge(BleSession listener, String protocolCode, int attempt, int total) {
        return protocolAttemptAction(listener, protocolCode, attempt, total);
    }

    private static final UnitObject commandOkAction(final BleSession listener, final String command, final String response) {
        ((ConnectionListener) listener).logResponse(command, response);
        return UnitObject.INSTANCE;
    }

    /**
     * The argument order changes here: setProtocol receives attempt and total first, then the
     * protocol code.
     */
    private static final UnitObject protocolAttemptAction(final BleSession listener, final String protocolCode, final int attempt, final int total) {
        ((ConnectionListener) listener).setProtocol(attempt, total, protocolCode);
        return UnitObject.INSTANCE;
    }

    @Override
    public void onCommandSent(String command, int bytes, int elapsedMs) {
        Checks.checkParameterNotNull(command, "command");
    }

    @Override
    public void onCommandOk(String command, String raw, int sent, int received) {
        Checks.checkParameterNotNull(command, "command");
        // The raw reply is null-checked under the name "response", matching its role in
        // logResponse.
        Checks.checkParameterNotNull(raw, "response");
        // The task captures the session, command and reply now, and runs later through
        // runOnMainThread.
        DtcShareTask task = new DtcShareTask(this.listener, command, raw, 0);
        this.client.runOnMainThread(task);
    }

    @Override
    public void onProtocolAttempt(String protocolCode, int attempt, int total) {
        Checks.checkParameterNotNull(protocolCode, "protocolCode");
        DeferredCall task = new DeferredCall(this.listener, protocolCode, attempt, total, 2);
        this.client.runOnMainThread(task);
    }
}
