/*
 * Tests a span of text against one fixed expected string: an exact match marks the glyph metadata
 * and rejects the span, and anything else is accepted unchanged.
 */
package app.core;

import android.text.TextUtils;

public final class ExactMatchFilter implements SpanFilter {
   public final String expected;
   public final int mode;

   public ExactMatchFilter(String expected, int mode) {
      this.mode = mode;
      this.expected = expected;
   }

   @Override
   public Object get() {
      return this;
   }

   @Override
   public boolean filter(final CharSequence source, final int start, final int end, final GlyphMetadata state) {
      final CharSequence subSequence = source.subSequence(start, end);
      if (TextUtils.equals(subSequence, (CharSequence)this.expected)) {
         // Keeps the low two flag bits, clears every higher bit and adds 4, so flags 0b1011 become
         // 0b0111.
         state.flags = ((state.flags & 0x3) | 4);
         return false;
      }
      return true;
   }

   @Override
   public String toString() {
      switch (this.mode) {
         default:
            return super.toString();
         case 1:
            // Mode 1 prints the expected text in angle brackets; every other mode falls back to
            // Object's default form.
            return "<" + this.expected + ">";
      }
   }
}
