package app.core;

/** Reports a failed connect to the service's handle on the main thread (kind 0 BLE, 1 classic). */
public final class ConnectionCallbackError implements SpeechCallback {
    public final ObdHandle handle;
    public final Exception error;
    public final int kind;

    public ConnectionCallbackError(ObdHandle handle, Exception error, int kind) {
        this.handle = handle;
        this.error = error;
        this.kind = kind;
    }

    @Override
    public Object invoke() {
        handle.onConnectFailed(error);
        return UnitObject.INSTANCE;
    }
}
