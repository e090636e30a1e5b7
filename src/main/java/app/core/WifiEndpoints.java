package app.core;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Wi-Fi adapter addresses. A Wi-Fi "device address" is stored as host:port in the same pref as a
 * Bluetooth MAC. DEFAULT and KNOWN are the addresses auto-discover tries, DEFAULT first; both are
 * plain statics so a run can point discovery elsewhere.
 */
public final class WifiEndpoints {
    public static final int DEFAULT_PORT = 35000;
    public static WifiEndpoint DEFAULT = new WifiEndpoint("192.168.0.10", DEFAULT_PORT);
    /** Factory addresses of common ELM327 Wi-Fi adapters. */
    public static final List<WifiEndpoint> KNOWN = new ArrayList<>(List.of(
            new WifiEndpoint("192.168.0.10", 35000),
            new WifiEndpoint("192.168.0.123", 35000),
            new WifiEndpoint("192.168.1.10", 35000),
            new WifiEndpoint("192.168.0.74", 23)));

    private WifiEndpoints() {
    }

    public static String formatAddress(int port, String host) {
        return host + ":" + port;
    }

    /** "host:port" or a bare host (default port); null when blank or the port is not 1..65535. */
    public static WifiEndpoint parse(String address) {
        if (address == null) return null;
        String text = address.trim();
        if (text.isEmpty()) return null;
        int colon = text.lastIndexOf(':');
        if (colon < 0) return new WifiEndpoint(text, DEFAULT_PORT);
        String host = text.substring(0, colon).trim();
        int port;
        try {
            port = Integer.parseInt(text.substring(colon + 1).trim());
        } catch (NumberFormatException e) {
            return null;
        }
        if (host.isEmpty() || port < 1 || port > 65535) return null;
        return new WifiEndpoint(host, port);
    }

    /** Adds the endpoint unless its host:port is already in seen. */
    public static void addCandidate(Set<String> seen, List<WifiEndpoint> candidates, WifiEndpoint endpoint) {
        if (endpoint != null && seen.add(formatAddress(endpoint.port, endpoint.host))) {
            candidates.add(endpoint);
        }
    }
}
