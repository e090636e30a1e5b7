/*
 * Owns a TextPaint preset to a text size of 10 pixels, plus a per-thread cache slot that all
 * instances share.
 */
package app.core;

import android.text.TextPaint;

public final class TextMeasureHelper {
   public static final ThreadLocal paintCache = new ThreadLocal<>();
   public final TextPaint paint = new TextPaint();
   
   public TextMeasureHelper() {
      this.paint.setTextSize(10.0F);
   }
}
