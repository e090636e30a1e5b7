/*
 * Static tables of attribute resource ids, grouped for background, primary, stroke, text
 * appearance and tint styling. They are filled once when the class loads.
 */
package app.core;

public abstract class StyleableAttrs {
    public static final int[] BACKGROUND_ATTRS;
    public static final int[] PRIMARY_ATTRS;
    public static final int[] STROKE_ATTRS;
    public static final int[] TEXT_APPEARANCE_ATTRS;
    public static final int[] TINT_ATTRS;

    static {
        // The entries in each array are in ascending order, and that order gives the index each
        // attribute's value is read at.
        PRIMARY_ATTRS = new int[]{16843173, 16843551, 16844359, 2130968628, 2130969235};
        STROKE_ATTRS = new int[]{2130969115, 2130969116, 2130969117, 2130969118, 2130969119, 2130969120, 2130969121,
                2130969122};
        TINT_ATTRS = new int[]{16844082, 16844083, 16844095, 16844143, 16844144, 2130969113, 2130969123, 2130969124,
                2130969125, 2130969874};
        TEXT_APPEARANCE_ATTRS = new int[]{16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275,
                16844048, 16844049, 16844050, 16844051};
        BACKGROUND_ATTRS = new int[]{16843173, 16844052};
    }
}
