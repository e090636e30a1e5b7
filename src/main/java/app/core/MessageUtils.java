package app.core;

/** String helpers for messages. */
public final class MessageUtils {
    private MessageUtils() {
    }

    /** Appends value to prefix: concat(3, "max of ") gives "max of 3". */
    public static String concat(int value, String prefix) {
        return prefix + value;
    }
}
