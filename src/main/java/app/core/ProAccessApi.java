/*
 * Calls a remote billing service over HTTP. Each public call builds a JSON body around the device
 * fingerprint and sends it through post. Three of the calls turn the reply into a DeviceStatus
 * with parseStatus. Because post is the only network path, its timeouts, UTF-8 encoding and error
 * mapping hold for every call. Each call blocks its thread until a reply, an error or a timeout.
 * No state is kept between calls.
 */
package app.core;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The billing service's access API: POST JSON to {@link #BASE_URL} + path, JSON back. A non-2xx
 * reply throws ErrorCodeException with its "error" code, or "http_&lt;status&gt;" without one.
 */
public final class ProAccessApi {
    public static final String BASE_URL = Alerts.SITE_BASE_URL + "/api/billing";

    private ProAccessApi() {
    }

    /** The access state the service holds for this device fingerprint. */
    public static DeviceStatus fetchAccessState(String fingerprint) throws Exception {
        // Sends only the fingerprint; putOpt leaves out a key whose value is null, so the other
        // three keys are absent from the body.
        return fetchAccess(fingerprint, null, null, null);
    }

    public static DeviceStatus fetchAccess(String fingerprint, String userId, String productId, String installSource) throws Exception {
        // fingerprint goes through put, so it is always a key of the body unless null; the three
        // optional fields use putOpt and are dropped when null.
        JSONObject body = new JSONObject().put("fingerprint", fingerprint).putOpt("userId", userId)
                .putOpt("productId", productId).putOpt("installSource", installSource);
        return parseStatus(post("/status", body));
    }

    /** The state shown when the service cannot be reached: no access, no trial. */
    public static DeviceStatus buildOfflineState(String fingerprint, String installId, String installSource) {
        // The values follow the parseStatus argument order: inactive, kind "none", no days left,
        // price 100, no payment numbers, can renew, renewal window 10 days, local payments
        // enabled.
        return new DeviceStatus(false, "none", null, 0, false, 100, Collections.emptyList(), false, null, true, null, 10, false, null, true);
    }

    /** Reports a manual transfer (payer's phone, optional transfer reference) for review. */
    public static void sendPayment(String fingerprint, String phone, String reference) throws Exception {
        // The reply is parsed by post and then ignored; only a non-2xx status or a network error
        // reaches the caller, as an exception.
        post("/payment", new JSONObject().put("fingerprint", fingerprint).put("phone", phone).putOpt("reference", reference));
    }

    /** Claims a founder slot; the reply is the device's new state. */
    public static DeviceStatus claimFounder(String fingerprint, String phone) throws Exception {
        return parseStatus(post("/founder", new JSONObject().put("fingerprint", fingerprint).put("phone", phone)));
    }

    /** A code that moves this device's access to another device. */
    public static TransferCodeResult createTransferCode(String fingerprint, String phone) throws Exception {
        JSONObject reply = post("/transfer/code", new JSONObject().put("fingerprint", fingerprint).put("phone", phone));
        // getString throws when the reply has no code, while a missing expiresInMinutes becomes 0.
        return new TransferCodeResult(reply.getString("code"), reply.optInt("expiresInMinutes"));
    }

    /** Moves the access of the device that made the code to this one; the reply is the new state. */
    public static DeviceStatus redeemTransferCode(String fingerprint, String phone, String code) throws Exception {
        return parseStatus(post("/transfer/redeem", new JSONObject().put("fingerprint", fingerprint).put("phone", phone).put("code", code)));
    }

    public static DeviceStatus parseStatus(JSONObject json) {
        List<String> numbers = new ArrayList<>();
        // A missing or non-array paymentNumbers leaves the list empty; the null check is part of
        // the loop condition.
        JSONArray array = json.optJSONArray("paymentNumbers");
        for (int i = 0; array != null && i < array.length(); i++) {
            numbers.add(array.optString(i));
        }
        // Absent booleans read false, absent ints 0 and a missing kind "none". daysLeft,
        // daysUntilRenewalOpens and the two date texts stay null when absent or JSON null, so
        // callers can tell unknown from zero.
        return new DeviceStatus(json.optBoolean("accessActive"), json.optString("kind", "none"), optInteger(json, "daysLeft"),
                json.optInt("founderSlotsRemaining"), json.optBoolean("foundersFull"), json.optInt("subscriptionPriceEgp"),
                numbers, json.optBoolean("trialActive"), optText(json, "accessEndsAt"), json.optBoolean("canRenew"),
                optInteger(json, "daysUntilRenewalOpens"), json.optInt("renewalWindowDays"), json.optBoolean("playPromoActive"),
                optText(json, "playPromoEndsAt"), json.optBoolean("localPaymentsEnabled"));
    }

    private static Integer optInteger(JSONObject json, String key) {
        // isNull is true both for a missing key and for an explicit JSON null; otherwise optInt
        // coerces, so "5" gives 5 and non-numeric text gives 0.
        return json.isNull(key) ? null : json.optInt(key);
    }

    private static String optText(JSONObject json, String key) {
        return json.isNull(key) ? null : json.optString(key);
    }

    static JSONObject post(String path, JSONObject body) throws IOException, ErrorCodeException, org.json.JSONException {
        // Opens a new connection per call; the finally block disconnects it even when writing,
        // reading or parsing throws.
        HttpURLConnection connection = (HttpURLConnection) new URL(BASE_URL + path).openConnection();
        try {
            connection.setRequestMethod("POST");
            // With 15-second limits, a stalled service fails the call with an IOException instead
            // of hanging.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            // Closing the stream ends the body before getResponseCode sends the request and waits
            // for the status.
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            int code = connection.getResponseCode();
            // Error statuses carry their body on getErrorStream, which is null when the server
            // sent none; that case reads as empty text.
            InputStream in = code >= 200 && code < 300 ? connection.getInputStream() : connection.getErrorStream();
            String text = in == null ? "" : readText(in);
            boolean ok = code >= 200 && code < 300;
            JSONObject reply;
            try {
                // Blank text becomes an empty object, so a success with no body returns {} rather
                // than failing.
                reply = text.trim().isEmpty() ? new JSONObject() : new JSONObject(text);
            } catch (org.json.JSONException e) {
                // Malformed JSON is rethrown only on success; on an error status it is replaced so
                // the status still reaches the exception.
                if (ok) {
                    throw e;
                }
                reply = new JSONObject();
            }
            if (!ok) {
                String error = reply.optString("error");
                // Example: a 403 with body {"error":"denied"} throws with "denied", and a 502
                // returning an HTML page throws with "http_502".
                throw new ErrorCodeException(error.isEmpty() ? "http_" + code : error);
            }
            return reply;
        } finally {
            connection.disconnect();
        }
    }

    private static String readText(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[8192];
            // Copies 8 KB chunks until read returns -1.
            for (int n; (n = input.read(chunk)) > 0; ) {
                buffer.write(chunk, 0, n);
            }
            // Decodes only after every byte is read, so a multi-byte UTF-8 character split across
            // two chunks stays intact.
            return buffer.toString("UTF-8");
        }
    }
}
