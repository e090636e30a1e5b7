package app.core;

import java.util.Locale;

/** Kind 5: a raw reply byte as two upper-case hex digits (freeze-frame values without a decoder). */
public final class ItemTransform implements Transformer {
    public final int kind;

    public ItemTransform(int kind) {
        this.kind = kind;
    }

    @Override
    public Object transform(Object value) {
        return String.format(Locale.ROOT, "%02X", ((Number) value).intValue());
    }
}
