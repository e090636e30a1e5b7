/*
 * Immutable holder of four Material CornerSize values, one per corner, plus a shared absolute
 * corner of size zero.
 */
package app.core;

import com.google.android.material.shape.AbsoluteCornerSize;
import com.google.android.material.shape.CornerSize;

public final class CornerSizes {
    public static final AbsoluteCornerSize ZERO_CORNER;

    public final CornerSize topLeft;
    public final CornerSize bottomRight;
    public final CornerSize bottomLeft;
    public final CornerSize topRight;

    /**
     * Arguments come in the order top-left, top-right, bottom-left, bottom-right, which differs
     * from the field order, so callers must follow the parameter order.
     */
    public CornerSizes(CornerSize topLeft, CornerSize topRight,
                       CornerSize bottomLeft, CornerSize bottomRight) {
        this.topLeft = topLeft;
        this.bottomRight = bottomRight;
        this.bottomLeft = bottomLeft;
        this.topRight = topRight;
    }

    static {
        ZERO_CORNER = new AbsoluteCornerSize(0.0F);
    }
}
