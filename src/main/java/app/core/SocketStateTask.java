package app.core;

import android.bluetooth.BluetoothSocket;

/**
 * Small task on a Bluetooth socket: either reports whether it is connected
 * or closes it.
 */
public final class SocketStateTask implements SpeechCallback {

    /** 0 → return isConnected(); any other value → close socket and return Unit. */
    public final int mode;
    public final BluetoothSocket socket;

    public SocketStateTask(BluetoothSocket socket, int mode) {
        this.mode = mode;
        this.socket = socket;
    }

    @Override
    public final Object invoke() {
        try {
            switch (mode) {
                case 0:
                    // Mode 0 returns a boxed Boolean. Any other mode closes the socket.
                    return socket.isConnected();
                default:
                    socket.close();
                    return UnitObject.INSTANCE;
            }
        } catch (Throwable thrown) {
            // An IOException from close() propagates unwrapped, even though call() declares
            // nothing.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is erased at runtime, so the original throwable is rethrown unchanged.
        throw (T) thrown;
    }
}
