/*
 * Static helpers that turn response bytes into readable values. They include label tables for loop
 * status and fuel type, unsigned, scaled and signed 16-bit decoders, and a 0-255 to percent scale.
 * Decoders given fewer than two bytes return the bytes joined as text instead of a number. Unknown
 * codes in the label tables are shown as lowercase hex.
 */
package app.core;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Set;

public abstract class PidDecoder {
    /**
     * Holds the eight known hex strings that isUnknownHex compares against in upper case.
     */
    public static final Set hexPrefixes = EnumSupport.setOfValues(new String[]{"00", "20", "40", "60", "80", "A0", "C0", "E0"});

    /**
     * Only the single values listed get a label. Any other value, such as 3, prints as hex, so 3
     * gives "0x3" and 26 gives "0x1a".
     */
    public static String loopStatus(int v) {
        if (v == 0) {
            return "—";
        }
        if (v == 1) {
            return "Open loop";
        }
        if (v == 2) {
            return "Closed loop";
        }
        if (v == 4) {
            return "Open loop (load)";
        }
        if (v == 8) {
            return "Open loop (fault)";
        }
        if (v == 16) {
            return "Closed loop (fault)";
        }
        return "0x" + Integer.toString(v, 16);
    }

    public static String joinValues(ArrayList arrayList) {
        return ListUtils.joinToString(arrayList, " ", null, null, new LimitedBuffer(21), 30);
    }

    /**
     * Codes 0 to 17 have labels. Any other code prints as hex, for example 18 gives "0x12".
     */
    public static String fuelType(int v) {
        if (v == 0) {
            return "Not available";
        }
        if (v == 1) {
            return "Gasoline";
        }
        if (v == 2) {
            return "Methanol";
        }
        if (v == 3) {
            return "Ethanol";
        }
        if (v == 4) {
            return "Diesel";
        }
        if (v == 5) {
            return "LPG";
        }
        if (v == 6) {
            return "CNG";
        }
        if (v == 7) {
            return "Propane";
        }
        if (v == 8) {
            return "Electric";
        }
        if (v == 9) {
            return "Bifuel gasoline";
        }
        if (v == 10) {
            return "Bifuel methanol";
        }
        if (v == 11) {
            return "Bifuel ethanol";
        }
        if (v == 12) {
            return "Bifuel LPG";
        }
        if (v == 13) {
            return "Bifuel CNG";
        }
        if (v == 17) {
            return "Hybrid gasoline";
        }
        if (v == 14) {
            return "Bifuel propane";
        }
        if (v == 15) {
            return "Bifuel electric";
        }
        if (v == 16) {
            return "Bifuel diesel";
        }
        return "0x" + Integer.toString(v, 16);
    }

    /**
     * Upper-cases the input first, so "a0" counts as known and "A1" as unknown.
     */
    public static boolean isUnknownHex(String str) {
        ObdUtils.checkParameterNotNull(str, "hex");
        String strUpperCase = str.toUpperCase(Locale.ROOT);
        ObdUtils.checkNotNullExpression(strUpperCase, "toUpperCase(...)");
        return !hexPrefixes.contains(strUpperCase);
    }

    public static NumericValue percentOf(int v) {
        // Maps a byte in 0-255 to 0-100 percent; for example, 128 gives about 50.2.
        return new NumericValue((v * 100.0f) / 255.0f);
    }

    public static PidValue decodeValue(ArrayList arrayList) {
        if (arrayList.size() < 2) {
            return new TextValue(joinValues(arrayList));
        }
        // The first byte is the high byte, so [1, 44] gives 300. Bytes after the second are
        // ignored.
        return new NumericValue((((Number)arrayList.get(0)).intValue() * 256) + ((Number)arrayList.get(1)).intValue());
    }

    public static PidValue decodeScaledValue(ArrayList arrayList, float f) {
        if (arrayList.size() < 2) {
            return new TextValue(joinValues(arrayList));
        }
        // The same 16-bit value multiplied by the factor; for example, [1, 44] with 0.25 gives 75.
        return new NumericValue(((((Number)arrayList.get(1)).intValue() + (((Number)arrayList.get(0)).intValue() * 256)) * f));
    }

    public static PidValue decodeSignedValue(ArrayList arrayList, float f) {
        if (arrayList.size() < 2) {
            return new TextValue(joinValues(arrayList));
        }
        // For example, [255, 254] gives 65534 here, then -2 after the sign step, and that is
        // multiplied by the factor.
        int rawValue = ((Number)arrayList.get(1)).intValue() + (((Number)arrayList.get(0)).intValue() * 256);
        // Two's complement of the 16-bit value
        int signedValue = rawValue > 32767 ? rawValue - 65536 : rawValue;
        return new NumericValue(signedValue * f);
    }
}
