/*
 * Holds one static array of attribute resource ids, so it can be read through the abstract class
 * without creating any instance.
 */
package app.core;

public abstract class ThemeAttributes {
    public static final int[] attributeIds = {
            16843071,
            16843072,
            2130968742,
            2130968743,
            2130968744,
            2130968746,
            2130968747,
            2130968748,
            2130968910,
            2130968911,
            2130968913,
            2130968914,
            2130968916
    };
}
