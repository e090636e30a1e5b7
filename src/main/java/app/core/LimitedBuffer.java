package app.core;

import java.util.Locale;

/**
 * The item transforms of several joinToString calls, picked by kind: 3 a byte as two lower-case
 * hex digits, 21 a reply byte as two upper-case hex digits, 22 a voice alert's key, 24 a trouble
 * code record's code, 25 a trip event's message. Kind 2 only holds a value (setValue).
 */
public final class LimitedBuffer implements Transformer {
    public final int kind;
    public float value;

    public LimitedBuffer(int kind) {
        this.kind = kind;
    }

    public final void setValue(float value) {
        this.value = value;
    }

    @Override
    public final Object transform(Object item) {
        switch (kind) {
            case 3:
                return String.format(Locale.ROOT, "%02x", ((Number) item).byteValue());
            case 21:
                return String.format(Locale.ROOT, "%02X", ((Number) item).intValue() & 0xFF);
            case 22:
                return ((Alert) item).key;
            case 24:
                return ((DtcRecord) item).code;
            case 25:
                return ((TripEvent) item).message;
            default:
                return String.valueOf(item);
        }
    }
}
