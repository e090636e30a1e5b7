package app.core;

import java.util.Objects;

/**
 * Steps of the data classes' hashCode and toString: each hash step adds a field's hash to the
 * running value and multiplies by the factor.
 */
public final class HashUtils {
    private HashUtils() {
    }

    public static int addHash(int acc, int factor, Object value) {
        return (acc + Objects.hashCode(value)) * factor;
    }

    public static int hashString(int acc, int factor, String value) {
        return (acc + value.hashCode()) * factor;
    }

    public static int hashInt(int value, int acc, int factor) {
        return (acc + Integer.hashCode(value)) * factor;
    }

    public static int hashBoolean(int acc, int factor, boolean value) {
        return (acc + Boolean.hashCode(value)) * factor;
    }

    public static int combine(int acc, float value, int factor) {
        return (acc + Float.hashCode(value)) * factor;
    }

    public static String appendClosing(StringBuilder sb, Object value, String end) {
        return sb.append(value).append(end).toString();
    }

    public static String appendUnit(String value, String unit) {
        return value + " " + unit;
    }

    /** The ordinal that a when over the enum switches on. */
    public static int ordinalOf(int ordinal) {
        return ordinal;
    }
}
