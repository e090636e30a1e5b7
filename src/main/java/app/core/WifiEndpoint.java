package app.core;

/** Host and TCP port of a Wi-Fi ELM327 adapter. */
public final class WifiEndpoint {
    public final String host;
    public final int port;

    public WifiEndpoint(String host, int port) {
        this.host = host;
        this.port = port;
    }

    @Override
    public String toString() {
        return WifiEndpoints.formatAddress(port, host);
    }
}
