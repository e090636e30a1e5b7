package app.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import java.io.IOException;
import java.util.Locale;
import java.util.regex.Matcher;

/**
 * Merged class. (Context, callback): the ELM327 handshake run on a fresh session. (owner, 8|10,
 * handle): relays handshake progress of the classic/Wi-Fi link to the handle on the main thread.
 * (int, boolean): the big-text notification style. (Matcher, input): a regex match. Also the
 * CardView shadow-padding delegate.
 */
public final class NotificationTextStyle implements CommandCallback {
    /** One handshake at a time across all transports. */
    public static final Object lock = new Object();

    public final int kind;
    public final Context context;
    public final CommandCallback callback;
    public final Object owner;
    public final ObdHandle handle;
    public CharSequence bigText;
    public Object cardBackground;
    public Object cardView;
    public final Matcher matcher;
    public final String input;

    public NotificationTextStyle(Context context, CommandCallback callback) {
        this(-1, context, callback, null, null, null, null);
    }

    public NotificationTextStyle(Object owner, int kind, ObdHandle handle) {
        this(kind, null, null, owner, handle, null, null);
    }

    public NotificationTextStyle(int kind, boolean unused) {
        this(kind, null, null, null, null, null, null);
    }

    public NotificationTextStyle(Matcher matcher, String input) {
        this(1, null, null, null, null, matcher, input);
    }

    public NotificationTextStyle(EditText view, int kind) {
        this(kind, null, null, view, null, null, null);
    }

    private NotificationTextStyle(int kind, Context context, CommandCallback callback, Object owner,
                                  ObdHandle handle, Matcher matcher, String input) {
        this.kind = kind;
        this.context = context;
        this.callback = callback;
        this.owner = owner;
        this.handle = handle;
        this.matcher = matcher;
        this.input = input;
    }

    /**
     * Resets the adapter (ATZ must answer with the ELM327 banner or OK), sets echo, linefeeds,
     * spaces and headers off, then tries protocols (cached and profile-preferred first, then the
     * default order) until a probe PID answers. The working protocol is cached in
     * obd_protocol_cache. Throws HANDSHAKE_TIMEOUT when the adapter is silent and ECU_NO_RESPONSE
     * when no protocol reaches the car.
     */
    public void initialize(ElmStreamSession session) throws IOException, InterruptedException {
        synchronized (lock) {
            String banner = send(session, "ATZ", 5000L);
            if (!banner.toUpperCase(Locale.ROOT).contains("ELM327") && !banner.toUpperCase(Locale.ROOT).contains("OK")) {
                throw new IOException("HANDSHAKE_TIMEOUT: ATZ → " + banner.trim());
            }
            for (String cmd : new String[]{"ATE0", "ATL0", "ATS0", "ATH0"}) {
                send(session, cmd, 3000L);
            }
            SharedPreferences cache = context.getSharedPreferences("obd_protocol_cache", 0);
            java.util.ArrayList<String> preferred = new java.util.ArrayList<>();
            String cached = cache.getString("last_protocol_code", null);
            if (HexCodes.isHexDigit(cached)) preferred.add(cached);
            try {
                preferred.addAll(AdaptConfigStore.load(context).preferredProtocols);
            } catch (RuntimeException e) {
                // Without a resolvable vehicle profile the default protocol order applies.
                Log.w("AmanOBD", "[ELM] no profile protocols: " + e.getMessage());
            }
            String[] order = HexCodes.orderCodes(preferred);
            for (int i = 0; i < order.length; i++) {
                String code = order[i];
                callback.onProtocolAttempt(code, i + 1, order.length);
                send(session, "ATSP" + code, 3000L);
                long probeTimeout = HexCodes.isSpecialDigit(code) ? 6000L : 12000L;
                ProbeResult probe = probe(session, probeTimeout);
                if (probe == null) continue;
                // ATDPN answers the protocol in use, prefixed with A when it was found automatically.
                String dpn = send(session, "ATDPN", 3000L).replaceAll("[^0-9A-Fa-f]", "").toUpperCase(Locale.ROOT);
                String found = dpn.isEmpty() ? code : dpn.substring(dpn.length() - 1);
                SharedPreferences.Editor editor = cache.edit().putString("last_protocol_code", found);
                if (Character.isDigit(found.charAt(0))) editor.putInt("last_protocol_id", found.charAt(0) - '0');
                editor.apply();
                Log.i("AmanOBD", "[ELM] protocol " + found + " via " + probe.cmd);
                return;
            }
            throw new IOException("ECU_NO_RESPONSE");
        }
    }

    /** First probe command (0100, 0101, 03) that gets a reply other than an adapter error. */
    private ProbeResult probe(ElmStreamSession session, long timeoutMs) throws InterruptedException {
        for (String cmd : HexCodes.SUPPORTED_CODES) {
            String raw;
            try {
                raw = send(session, cmd, timeoutMs);
            } catch (IOException e) {
                continue;
            }
            String upper = raw.toUpperCase(Locale.ROOT);
            boolean failed = upper.matches("(?s).*(NO\\s*DATA|UNABLE\\s+TO\\s+CONNECT|CAN\\s*ERROR|BUS\\s*INIT\\W*ERROR|ERROR|STOPPED).*");
            String expect = "4" + cmd.substring(1);
            if (!failed && upper.replaceAll("[^0-9A-F]", "").contains(expect)) {
                return new ProbeResult(raw, cmd, true);
            }
        }
        return null;
    }

    private String send(ElmStreamSession session, String cmd, long timeoutMs) throws IOException, InterruptedException {
        long start = System.currentTimeMillis();
        callback.onCommandSent(cmd, cmd.length() + 1, 0);
        String raw = VehicleUtils.sendObdCommand(session, cmd, timeoutMs, 450L);
        callback.onCommandOk(cmd, raw, cmd.length() + 1, raw.length());
        Log.d("AmanOBD", "[ELM] " + cmd + " (" + (System.currentTimeMillis() - start) + " ms)");
        return raw;
    }

    @Override
    public void onCommandSent(String command, int bytes, int elapsedMs) {
    }

    @Override
    public void onCommandOk(String command, String raw, int sent, int received) {
        new Handler(Looper.getMainLooper()).post(() -> handle.logResponse(command, raw));
    }

    @Override
    public void onProtocolAttempt(String protocolCode, int attempt, int total) {
        new Handler(Looper.getMainLooper()).post(() -> handle.setProtocol(attempt, total, protocolCode));
    }

    /** CardView delegate: the shadow insets become the card's padding. */
    public void setShadowPadding(int left, int top, int right, int bottom) {
        if (cardView instanceof View) {
            ((View) cardView).setPadding(left, top, right, bottom);
        }
    }
}
