package app.core;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The adapter's own voltage reading (ATRV), used when PID 42 gives none. */
public abstract class BatteryReader {
    private static final Pattern VOLTS = Pattern.compile("(\\d+(?:\\.\\d+)?)\\s*V");

    public static Number readVoltage(CommandSender sender) {
        return fallbackRead(sender);
    }

    /** ATRV, e.g. "12.6V" gives 12.6; null when the adapter gives no voltage. */
    public static Number fallbackRead(CommandSender sender) {
        String reply;
        try {
            reply = sender.send("ATRV", 4000L);
        } catch (Throwable e) {
            return null;
        }
        if (reply == null) {
            return null;
        }
        Matcher m = VOLTS.matcher(reply.toUpperCase(Locale.ROOT));
        return m.find() ? Float.valueOf(m.group(1)) : null;
    }

    /** Puts the adapter back on the engine ECU pair 7E0/7E8; failures are ignored. */
    public static void finish(CommandSender sender) {
        try {
            sender.send("ATSH7E0", 4000L);
        } catch (Throwable ignored) {
        }
        try {
            sender.send("ATCRA7E8", 4000L);
        } catch (Throwable ignored) {
        }
    }
}
