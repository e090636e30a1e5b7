package app.core;

import android.util.Log;

import java.io.IOException;

/** Worker of a Wi-Fi connect to one typed or saved host:port; failures reach the handle as a coded IOException. */
public final class WifiConnectTask implements Runnable {
    public final WifiElmConnection connection;
    public final String address;
    public final String host;
    public final int port;
    public final ObdHandle handle;

    public WifiConnectTask(WifiElmConnection connection, String address, String host, int port, ObdHandle handle) {
        this.connection = connection;
        this.address = address;
        this.host = host;
        this.port = port;
        this.handle = handle;
    }

    @Override
    public void run() {
        connection.runOnMainThread(new Elm327Action(handle, 4));
        try {
            connection.connect(port, host, WifiEndpoints.formatAddress(port, host), handle);
        } catch (Throwable e) {
            connection.closeConnection();
            connection.connected.set(false);
            connection.protocol = null;
            // A cancel (stop or a newer connect) ends silently.
            if (connection.cancelled.get()) return;
            String code = WifiElmConnection.errorCodeOf(e);
            Log.e("AmanOBD", "[WiFi] ❌ " + address + " — " + code, e);
            connection.runOnMainThread(new ObdTaskRunner(handle, 6, new IOException(code, e)));
        }
    }
}
