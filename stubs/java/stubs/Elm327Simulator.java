package stubs;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the ELM327 OBD-II adapter (a device), for runs and tests. It speaks the ELM327
 * text protocol: commands are ASCII ending in CR, replies end with "\r\r>"; echo, linefeeds,
 * spaces and headers follow ATE/ATL/ATS/ATH. Behind it sits a small simulated car on CAN 11/500
 * (protocol 6) whose state (speed, rpm, temperatures, voltage, fuel, odometer, trouble codes,
 * VIN) gives the PID, DTC, freeze-frame, VIN and mode-22 replies.
 *
 * Run as a Wi-Fi adapter: java stubs/java/stubs/Elm327Simulator.java [PORT] (default 35000).
 * In-process: start(port) / stop() for TCP, serve(in, out) for any stream pair (a fake Bluetooth
 * socket), or answer(line) for one command. Set silent to make it swallow every command.
 */
public final class Elm327Simulator {
    /** The simulated car; tests may change any field while the adapter runs. */
    public static final class Car {
        public volatile int speedKmh = 42, rpm = 1850, coolantC = 88, intakeC = 34, ambientC = 27, oilC = 92;
        public volatile int loadPct = 31, throttlePct = 18, fuelPct = 63, baroKpa = 101;
        public volatile double voltage = 14.1, mafGps = 7.4, odometerKm = 48211.5;
        public volatile String vin = "WVWZZZ1JZ3W386752";
        public final List<String> storedDtcs = new CopyOnWriteArrayList<>(List.of("P0133"));
        public final List<String> pendingDtcs = new CopyOnWriteArrayList<>(List.of("P0420"));
        public final List<String> permanentDtcs = new CopyOnWriteArrayList<>();
        /** Freeze frame captured with the first stored code: PID → data bytes. */
        public final Map<String, int[]> freezeFrame = new LinkedHashMap<>();
        /** Mode-22 data: "ECU header:DID" → data bytes. Unknown DIDs answer NO DATA. */
        public final Map<String, int[]> dids = new LinkedHashMap<>();
        final long startedAt = System.currentTimeMillis();

        public Car() {
            freezeFrame.put("0C", new int[]{0x0B, 0xB8});
            freezeFrame.put("0D", new int[]{64});
            freezeFrame.put("05", new int[]{0x7B});
            freezeFrame.put("04", new int[]{0x80});
            dids.put("7E0:F190", ascii(vin));
            dids.put("7E0:1E1C", new int[]{oilC + 40});
            dids.put("720:2203", new int[]{0xBC, 0x53});
        }

        int gear() {
            return speedKmh <= 0 ? 0 : Math.min(6, 1 + speedKmh / 25);
        }
    }

    public final Car car = new Car();
    public volatile boolean silent;
    private boolean echo = true, linefeeds, spaces = true, headers;
    private String protocol = "0", header = "7E0", lastCommand = "";
    private boolean searched;
    private ServerSocket server;
    private final List<Socket> clients = new CopyOnWriteArrayList<>();

    public static void main(String[] args) throws Exception {
        Elm327Simulator sim = new Elm327Simulator();
        int port = sim.start(args.length > 0 ? Integer.parseInt(args[0]) : 35000);
        System.out.println("ELM327 stand-in listening on 127.0.0.1:" + port);
        Thread.currentThread().join();
    }

    /** Listens on 127.0.0.1:port (0 picks a free port) and serves each client; returns the port. */
    public synchronized int start(int port) throws IOException {
        server = new ServerSocket(port, 4, InetAddress.getLoopbackAddress());
        Thread acceptor = new Thread(() -> {
            while (!server.isClosed()) {
                try {
                    Socket s = server.accept();
                    s.setTcpNoDelay(true);
                    clients.add(s);
                    Thread t = new Thread(() -> serveQuietly(s), "elm327-client");
                    t.setDaemon(true);
                    t.start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "elm327-accept");
        acceptor.setDaemon(true);
        acceptor.start();
        return server.getLocalPort();
    }

    /** Stops listening and drops every connected client, as an adapter losing power does. */
    public synchronized void stop() {
        try {
            if (server != null) server.close();
        } catch (IOException ignored) {
        }
        for (Socket s : clients) {
            try {
                s.close();
            } catch (IOException ignored) {
            }
        }
        clients.clear();
    }

    private void serveQuietly(Socket s) {
        try {
            serve(s.getInputStream(), s.getOutputStream());
        } catch (IOException ignored) {
        } finally {
            clients.remove(s);
            try {
                s.close();
            } catch (IOException ignored) {
            }
        }
    }

    /** Reads CR-terminated commands from in and writes each reply to out until in ends. */
    public void serve(InputStream in, OutputStream out) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) >= 0) {
            if (b == '\n') continue;
            if (b != '\r') {
                line.write(b);
                continue;
            }
            String reply = answer(line.toString(StandardCharsets.US_ASCII));
            line.reset();
            if (reply != null) {
                out.write(reply.getBytes(StandardCharsets.US_ASCII));
                out.flush();
            }
        }
    }

    /** The full reply to one command line (echo, text, "\r\r>"), or null while silent. */
    public synchronized String answer(String rawLine) {
        if (silent) return null;
        String cmd = rawLine.replace(" ", "").toUpperCase(Locale.ROOT);
        if (cmd.isEmpty()) cmd = lastCommand;
        lastCommand = cmd;
        // Echo and line ends apply as set when the command arrived (ATE0 itself is still echoed).
        boolean echoed = echo;
        String eol = linefeeds ? "\r\n" : "\r";
        String body = cmd.startsWith("AT") ? at(cmd.substring(2)) : obd(cmd);
        StringBuilder sb = new StringBuilder();
        if (echoed) sb.append(rawLine).append(eol);
        for (String l : body.split("\n")) sb.append(l).append(eol);
        return sb.append(eol).append('>').toString();
    }

    private String at(String c) {
        if (c.equals("Z") || c.equals("WS")) {
            echo = true;
            linefeeds = false;
            spaces = true;
            headers = false;
            protocol = "0";
            header = "7E0";
            searched = false;
            return "\nELM327 v1.5";
        }
        if (c.equals("I")) return "ELM327 v1.5";
        if (c.equals("@1")) return "OBDII to RS232 Interpreter";
        if (c.equals("RV")) return String.format(Locale.ROOT, "%.1fV", car.voltage);
        if (c.equals("DP")) return (protocol.equals("0") ? "AUTO, " : "") + "ISO 15765-4 (CAN 11/500)";
        if (c.equals("DPN")) return protocol.equals("0") ? "A6" : protocol;
        if (c.matches("E[01]")) echo = c.endsWith("1");
        else if (c.matches("L[01]")) linefeeds = c.endsWith("1");
        else if (c.matches("S[01]")) spaces = c.endsWith("1");
        else if (c.matches("H[01]")) headers = c.endsWith("1");
        else if (c.matches("(SP|TP)A?[0-9A-C]")) {
            protocol = c.substring(c.length() - 1);
            searched = false;
        } else if (c.matches("SH[0-9A-F]{3}")) header = c.substring(2);
        else if (!c.matches("CRA[0-9A-FX]{3}|AR|ST[0-9A-F]{1,2}|AT[0-2]|D|M[01]|CAF[01]|FE|PC|R[01]|AL|NL|SW[0-9A-F]{2}")) {
            return "?";
        }
        return "OK";
    }

    private String obd(String c) {
        if (!c.matches("([0-9A-F]{2})+")) return "?";
        if (!protocol.equals("0") && !protocol.equals("6")) return "UNABLE TO CONNECT";
        String prefix = "";
        if (protocol.equals("0") && !searched) {
            searched = true;
            prefix = "SEARCHING...\n";
        }
        int[] data = ecuReply(c);
        return prefix + (data == null ? "NO DATA" : frames(data));
    }

    /** The ECU's answer bytes (service + 0x40 first), or null for no answer. */
    private int[] ecuReply(String c) {
        boolean engine = header.equals("7E0") || header.equals("7DF");
        String mode = c.substring(0, 2);
        if (mode.equals("22") && c.length() == 6) {
            int[] v = car.dids.get(header + ":" + c.substring(2));
            return v == null ? null : concat(new int[]{0x62, hex(c, 2), hex(c, 4)}, v);
        }
        if (!engine) return null;
        switch (mode) {
            case "01": {
                if (c.length() != 4) return null;
                int[] v = pid(c.substring(2));
                return v == null ? null : concat(new int[]{0x41, hex(c, 2)}, v);
            }
            case "02": {
                if (c.length() < 4) return null;
                String p = c.substring(2, 4);
                int[] v = p.equals("02") && !car.storedDtcs.isEmpty() ? dtcBytes(car.storedDtcs.get(0)) : car.freezeFrame.get(p);
                if (v == null) return null;
                // Frame 00 is echoed when the request names it.
                return c.length() >= 6 ? concat(new int[]{0x42, hex(c, 2), hex(c, 4)}, v) : concat(new int[]{0x42, hex(c, 2)}, v);
            }
            case "03": return dtcReply(0x43, car.storedDtcs);
            case "07": return dtcReply(0x47, car.pendingDtcs);
            case "0A": return dtcReply(0x4A, car.permanentDtcs);
            case "04":
                car.storedDtcs.clear();
                car.pendingDtcs.clear();
                car.freezeFrame.clear();
                return new int[]{0x44};
            case "09":
                return c.equals("0902") ? concat(new int[]{0x49, 0x02, 0x01}, ascii(car.vin)) : null;
            default: return null;
        }
    }

    /** Mode-01 data bytes for a PID, or null when the car does not support it. */
    private int[] pid(String p) {
        int n = Integer.parseInt(p, 16);
        if (n % 0x20 == 0) return bitmap(n);
        switch (p) {
            case "01": return new int[]{(car.storedDtcs.isEmpty() ? 0 : 0x80) | car.storedDtcs.size(), 0x07, 0xE5, 0x00};
            case "04": return new int[]{pct(car.loadPct)};
            case "05": return new int[]{car.coolantC + 40};
            case "0C": return word(car.rpm * 4);
            case "0D": return new int[]{car.speedKmh};
            case "0F": return new int[]{car.intakeC + 40};
            case "10": return word((int) Math.round(car.mafGps * 100));
            case "11": return new int[]{pct(car.throttlePct)};
            case "1F": return word((int) ((System.currentTimeMillis() - car.startedAt) / 1000));
            case "21": return word(car.storedDtcs.isEmpty() ? 0 : 12);
            case "2F": return new int[]{pct(car.fuelPct)};
            case "33": return new int[]{car.baroKpa};
            case "42": return word((int) Math.round(car.voltage * 1000));
            case "46": return new int[]{car.ambientC + 40};
            case "5C": return new int[]{car.oilC + 40};
            case "A4": return new int[]{car.gear(), 0x00, 0x00, 0x00};
            case "A6": {
                long tenths = Math.round(car.odometerKm * 10);
                return new int[]{(int) (tenths >>> 24) & 0xFF, (int) (tenths >>> 16) & 0xFF, (int) (tenths >>> 8) & 0xFF, (int) tenths & 0xFF};
            }
            default: return null;
        }
    }

    private static final int[] SUPPORTED = {0x01, 0x04, 0x05, 0x0C, 0x0D, 0x0F, 0x10, 0x11, 0x1F, 0x21, 0x2F, 0x33, 0x42, 0x46, 0x5C, 0xA4, 0xA6};

    /** Support bitmap of PIDs base+1..base+0x20; the last bit says a higher range follows. */
    private int[] bitmap(int base) {
        long bits = 0;
        int highest = SUPPORTED[SUPPORTED.length - 1];
        for (int p : SUPPORTED) {
            if (p > base && p <= base + 0x20) bits |= 1L << (32 - (p - base));
        }
        if (highest > base + 0x20) bits |= 1L;
        if (bits == 0 && base > 0) return null;
        return new int[]{(int) (bits >>> 24) & 0xFF, (int) (bits >>> 16) & 0xFF, (int) (bits >>> 8) & 0xFF, (int) bits & 0xFF};
    }

    /** CAN DTC reply: service byte, count, then two bytes per code. */
    private int[] dtcReply(int service, List<String> codes) {
        int[] out = {service, codes.size()};
        for (String code : codes) out = concat(out, dtcBytes(code));
        return out;
    }

    private static int[] dtcBytes(String code) {
        int type = "PCBU".indexOf(code.charAt(0));
        int a = type << 6 | Character.digit(code.charAt(1), 16) << 4 | Character.digit(code.charAt(2), 16);
        return new int[]{a, Integer.parseInt(code.substring(3), 16)};
    }

    /** ISO-TP as the ELM prints it: one line up to 7 bytes, else a length line and numbered frames. */
    private String frames(int[] data) {
        String rx = Integer.toHexString(Integer.parseInt(header.equals("7DF") ? "7E0" : header, 16) + 8).toUpperCase(Locale.ROOT);
        if (data.length <= 7) return (headers ? rx + sep() + hex2(data.length) + sep() : "") + bytes(data, 0, data.length);
        List<String> lines = new ArrayList<>();
        if (!headers) lines.add(String.format("%03X", data.length));
        for (int i = 0, frame = 0; i < data.length; frame++) {
            int n = frame == 0 ? 6 : 7;
            String pci = frame == 0 ? "1" + Integer.toHexString(data.length >> 8).toUpperCase(Locale.ROOT) + sep() + hex2(data.length & 0xFF)
                    : "2" + Integer.toHexString(frame & 0xF).toUpperCase(Locale.ROOT);
            String text = bytes(data, i, Math.min(data.length, i + n));
            lines.add(headers ? rx + sep() + pci + sep() + text : Integer.toHexString(frame & 0xF).toUpperCase(Locale.ROOT) + ":" + sep() + text);
            i += n;
        }
        return String.join("\n", lines);
    }

    private String bytes(int[] data, int from, int to) {
        StringBuilder sb = new StringBuilder();
        for (int i = from; i < to; i++) sb.append(hex2(data[i])).append(spaces ? " " : "");
        return sb.toString();
    }

    private String sep() {
        return spaces ? " " : "";
    }

    private static String hex2(int v) {
        return String.format("%02X", v & 0xFF);
    }

    private static int hex(String s, int at) {
        return Integer.parseInt(s.substring(at, at + 2), 16);
    }

    private static int pct(int percent) {
        return Math.round(percent * 255 / 100f);
    }

    private static int[] word(int v) {
        return new int[]{(v >> 8) & 0xFF, v & 0xFF};
    }

    private static int[] ascii(String s) {
        int[] out = new int[s.length()];
        for (int i = 0; i < out.length; i++) out[i] = s.charAt(i);
        return out;
    }

    private static int[] concat(int[] a, int[] b) {
        int[] out = new int[a.length + b.length];
        System.arraycopy(a, 0, out, 0, a.length);
        System.arraycopy(b, 0, out, a.length, b.length);
        return out;
    }
}
