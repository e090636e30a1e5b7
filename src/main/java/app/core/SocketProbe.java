/*
 * Wraps one socket operation as a SpeechCallback. Kind 0 returns whether the socket is connected
 * and not yet closed; any other kind closes it and returns UnitObject.INSTANCE.
 */
package app.core;

import java.net.Socket;

public final class SocketProbe implements SpeechCallback {
    public final Socket socket;
    public final int kind;

    public SocketProbe(Socket socket, int i) {
        this.kind = i;
        this.socket = socket;
    }

    @Override // app.core.SpeechCallback
    public final Object invoke() {
        try {
            switch (this.kind) {
                case 0:
                    return Boolean.valueOf(this.socket.isConnected() && !this.socket.isClosed());
                default:
                    this.socket.close();
                    return UnitObject.INSTANCE;
            }
        } catch (Throwable thrown) {
            // Exceptions such as an IOException from close propagate unchanged and unwrapped.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
