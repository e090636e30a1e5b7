/*
 * Serves JSON over a JDK HttpServer bound to loopback, with one handler for every path: the first
 * path segment is taken as the host and the rest as the path. Each POST is recorded in posted and
 * then routed. New workshops get id size+1. Billing calls run under the object lock, which they
 * share with markPaid over paid and transferCodes. GETs return the manifest, the profiles file,
 * downloads entries or a nearby search sorted by haversine distance. An exception while routing
 * becomes a 400 bad_request reply.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the app's HTTP servers, on a port of this machine (JDK HttpServer): the update
 * server (manifest and files), the vehicle-profiles download, the workshops directory (nearby
 * search by distance, sharing), the compatibility request and report endpoints, and the
 * access/billing service, which answers unpaid: only a test's own markPaid call gives a device
 * access (no payment, founder claim or key does). StubNetwork routes
 * the app's https://NAME.example URLs here as /NAME.example/PATH.
 */
public final class ServiceStubs {
    /** One request the app posted: host, path and JSON body. */
    public static final class Posted {
        public final String host, path;
        public final JSONObject body;

        Posted(String host, String path, JSONObject body) {
            this.host = host;
            this.path = path;
            this.body = body;
        }
    }

    public final List<Posted> posted = new CopyOnWriteArrayList<>();
    public final List<JSONObject> workshops = new CopyOnWriteArrayList<>();
    /** The update manifest served at updates.example/downloads/manifest.json. */
    public volatile JSONObject updateManifest = new JSONObject();
    /** Files served at updates.example/downloads/NAME. */
    public final Map<String, byte[]> downloads = new HashMap<>();
    /** The profiles file served at service.example/downloads/vehicle_profiles.json. */
    public volatile Path profilesFile = Path.of("stubs/data/vehicle_profiles.json");
    /** Paid devices: fingerprint → days left; set only by markPaid. */
    private final Map<String, Integer> paid = new HashMap<>();
    /** Transfer codes: code → the fingerprint that made it. */
    private final Map<String, String> transferCodes = new HashMap<>();
    private volatile HttpServer server;

    /** A test's own call: the device with this fingerprint has paid access for days. */
    public synchronized void markPaid(String fingerprint, int days) {
        paid.put(fingerprint, days);
    }

    public synchronized int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
        return server.getAddress().getPort();
    }

    /** Not synchronized: stopping waits for the request in hand, which may be waiting for this lock. */
    public void stop() {
        HttpServer running = server;
        server = null;
        if (running != null) running.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String[] parts = ex.getRequestURI().getPath().split("/", 3);
            String host = parts.length > 1 ? parts[1] : "";
            String path = "/" + (parts.length > 2 ? parts[2] : "");
            Map<String, String> query = query(ex.getRequestURI().getRawQuery());
            if ("POST".equals(ex.getRequestMethod())) {
                JSONObject body = new JSONObject(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                posted.add(new Posted(host, path, body));
                if (path.equals("/api/billing/workshops")) {
                    body.put("id", String.valueOf(workshops.size() + 1));
                    workshops.add(body);
                    send(ex, 201, new JSONObject().put("id", body.getString("id")).toString().getBytes(StandardCharsets.UTF_8));
                } else if (path.startsWith("/api/billing/")) {
                    billing(ex, path.substring(12), body);
                } else if (path.startsWith("/api/compatibility/")) {
                    send(ex, 201, "{}".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 404, "{\"error\":\"not_found\"}".getBytes(StandardCharsets.UTF_8));
                }
                return;
            }
            if (path.equals("/downloads/manifest.json")) {
                send(ex, 200, updateManifest.toString().getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/downloads/vehicle_profiles.json")) {
                send(ex, 200, Files.readAllBytes(profilesFile));
            } else if (path.startsWith("/downloads/") && downloads.containsKey(path.substring(11))) {
                send(ex, 200, downloads.get(path.substring(11)));
            } else if (path.equals("/api/billing/workshops/nearby")) {
                send(ex, 200, nearby(query).toString().getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 404, "{\"error\":\"not_found\"}".getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            send(ex, 400, "{\"error\":\"bad_request\"}".getBytes(StandardCharsets.UTF_8));
        }
    }

    private synchronized void billing(HttpExchange ex, String call, JSONObject body) throws IOException, JSONException {
        String fp = body.optString("fingerprint");
        String error = null;
        JSONObject reply = null;
        switch (call) {
            case "/status":
            case "/payment":
                reply = status(fp);
                break;
            case "/founder":
                error = "founders_full";
                break;
            case "/transfer/code":
                if (!paid.containsKey(fp)) {
                    error = "no_active_access";
                } else {
                    String code = String.format("%06d", (fp.hashCode() & 0x7fffffff) % 1000000);
                    transferCodes.put(code, fp);
                    reply = new JSONObject().put("code", code).put("expiresInMinutes", 15);
                }
                break;
            case "/transfer/redeem":
                String from = transferCodes.remove(body.optString("code"));
                if (from == null) error = "invalid_transfer_code";
                else if (from.equals(fp)) error = "same_device";
                else if (!paid.containsKey(from)) error = "source_no_longer_active";
                else {
                    paid.put(fp, paid.remove(from));
                    reply = status(fp);
                }
                break;
            default:
                error = "not_found";
        }
        if (error != null) send(ex, 400, new JSONObject().put("error", error).toString().getBytes(StandardCharsets.UTF_8));
        else send(ex, 200, reply.toString().getBytes(StandardCharsets.UTF_8));
    }

    private JSONObject status(String fingerprint) throws JSONException {
        Integer days = paid.get(fingerprint);
        int renewalWindowDays = 10;
        // Renewal opens once the days left fall within the window.
        boolean early = days != null && days > renewalWindowDays;
        return new JSONObject().put("accessActive", days != null).put("kind", days != null ? "paid" : "none")
                .put("daysLeft", days != null ? days : 0).put("trialActive", false).put("foundersFull", true)
                .put("founderSlotsRemaining", 0).put("subscriptionPriceEgp", 100).put("canRenew", !early)
                .put("daysUntilRenewalOpens", early ? days - renewalWindowDays : null)
                .put("renewalWindowDays", renewalWindowDays).put("localPaymentsEnabled", true)
                .put("paymentNumbers", new JSONArray().put("01000000000"));
    }

    /** The stored workshops within radius_km of lat/lng (and of the type, if given), nearest first. */
    private JSONObject nearby(Map<String, String> q) throws JSONException {
        double lat = Double.parseDouble(q.get("lat")), lng = Double.parseDouble(q.get("lng"));
        double radius = Double.parseDouble(q.getOrDefault("radius_km", "25"));
        String type = q.get("type");
        JSONArray items = new JSONArray();
        workshops.stream()
                .filter(w -> type == null || type.equals(w.optString("serviceType")))
                .map(w -> new Object[] {w, distanceKm(lat, lng, w.optDouble("lat"), w.optDouble("lng"))})
                .filter(p -> (double) p[1] <= radius)
                .sorted((a, b) -> Double.compare((double) a[1], (double) b[1]))
                .forEach(p -> items.put(withDistance((JSONObject) p[0], (double) p[1])));
        return new JSONObject().put("items", items);
    }

    private static JSONObject withDistance(JSONObject w, double km) {
        try {
            return new JSONObject(w.toString()).put("distanceKm", km);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371.0 * 2 * Math.asin(Math.sqrt(h));
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String kv : raw.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) q.put(kv.substring(0, i), URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
        }
        return q;
    }

    private static void send(HttpExchange ex, int code, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }
}
