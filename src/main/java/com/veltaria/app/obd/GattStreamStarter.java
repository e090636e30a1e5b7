/*
 * When invoked, creates an output stream backed by BleNotificationCallback for the client and
 * passes it, together with the shared input buffer, to the listener's onConnectSuccess. It returns
 * UnitObject.INSTANCE.
 */
package com.veltaria.app.obd;

import app.core.BleNotificationCallback;
import app.core.ConnectionListener;
import app.core.SpeechCallback;
import app.core.UnitObject;

/**
 * Builds the GATT output stream and hands it, with the input stream,
 * to the connection listener.
 */
public final class GattStreamStarter implements SpeechCallback {

    public final ConnectionListener session;
    public final BlockingByteInputStream inputBuffer;
    public final Elm327BleClient client;

    public GattStreamStarter(ConnectionListener session, BlockingByteInputStream inputBuffer, Elm327BleClient client) {
        this.session = session;
        this.inputBuffer = inputBuffer;
        this.client = client;
    }

    @Override
    public final Object invoke() {
        // Each invoke builds a new output stream, while the listener always receives the same
        // input buffer instance.
        BleGattOutputStream output = new BleGattOutputStream(new BleNotificationCallback(this.client, 0));
        this.session.onConnectSuccess(inputBuffer, output);
        return UnitObject.INSTANCE;
    }
}
