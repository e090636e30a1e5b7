package app.core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** ELM327 reply parsing (data bytes after a header, numbers, empty replies) and small list helpers. */
public final class Lists {
    private static final Pattern NO_VALUE = Pattern.compile(
            "NO\\s*DATA|UNABLE\\s+TO\\s+CONNECT|CAN\\s*ERROR|BUS\\s*INIT\\W*ERROR|ERROR|STOPPED|\\?", Pattern.CASE_INSENSITIVE);
    private static final Pattern VOLTS = Pattern.compile("(\\d{1,2}(?:\\.\\d+)?)\\s*V", Pattern.CASE_INSENSITIVE);

    private Lists() {
    }

    /**
     * Data bytes that follow the header (e.g. "410C") on the first reply line carrying it; spaces
     * and other non-hex characters are ignored. Null when no line has the header.
     */
    public static List<Integer> extractBytes(String response, String header) {
        if (response == null) return null;
        String wanted = header.toUpperCase(Locale.ROOT);
        for (String line : response.split("[\\r\\n]+")) {
            String hex = line.replaceAll("[^0-9A-Fa-f]", "").toUpperCase(Locale.ROOT);
            int at = hex.indexOf(wanted);
            if (at < 0) continue;
            List<Integer> bytes = new ArrayList<>();
            for (int i = at + wanted.length(); i + 2 <= hex.length(); i += 2) {
                bytes.add(Integer.parseInt(hex.substring(i, i + 2), 16));
            }
            return bytes;
        }
        return null;
    }

    /** Control-module voltage from a 0142 reply ((A*256+B)/1000), else a "12.6V" text as ATRV gives it. */
    public static Number parseNumber(String response) {
        List<Integer> bytes = extractBytes(response, "4142");
        if (bytes != null && bytes.size() >= 2) {
            return (bytes.get(0) * 256 + bytes.get(1)) / 1000.0F;
        }
        if (response == null) return null;
        Matcher m = VOLTS.matcher(response);
        return m.find() ? Float.valueOf(m.group(1)) : null;
    }

    /** True for a blank reply or one that carries no value (NO DATA, an error, '?'). */
    public static boolean isEmptyResponse(String response) {
        if (response == null) return true;
        String text = response.replace(">", "").trim();
        return text.isEmpty() || NO_VALUE.matcher(text).find();
    }

    public static List listOf(Object element) {
        return Collections.singletonList(element);
    }

    public static List of(Object element) {
        return Collections.singletonList(element);
    }

    /** A list to fill, finished with build (Kotlin's buildList). */
    public static List newBuilder() {
        return new ArrayList();
    }

    public static List build(List builder) {
        return Collections.unmodifiableList(builder);
    }
}
