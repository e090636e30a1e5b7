/*
 * Holds either a Typeface or an int value: the Typeface constructor sets value to 0, and the int
 * constructor leaves typeface null.
 */
package app.core;

import android.graphics.Typeface;

public final class FontResult {
    public final int value;
    public final Typeface typeface;

    public FontResult(Typeface typeface) {
        this.typeface = typeface;
        this.value = 0;
    }

    public FontResult(int value) {
        this.typeface = null;
        this.value = value;
    }


}
