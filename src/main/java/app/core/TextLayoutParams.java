/*
 * Holds the paint, text direction, break strategy and hyphenation frequency that shape a text
 * layout, built either from separate values or from a PrecomputedText.Params. equals compares the
 * strategy, the frequency and the direction together with a list of paint attributes instead of
 * paint identity, so two distinct TextPaint objects with matching settings count as equal.
 * hashCode hashes a subset of the attributes that equals compares, so equal objects always hash
 * alike.
 */
package app.core;

import android.os.Build;
import android.text.PrecomputedText;
import android.text.TextDirectionHeuristic;
import android.text.TextPaint;
import android.text.TextUtils;

import java.util.Objects;

public final class TextLayoutParams {
   public final int breakStrategy;
   public final int hyphenationFrequency;
   public final TextPaint paint;
   public final TextDirectionHeuristic textDirection;

   public TextLayoutParams(final TextPaint textPaint, final TextDirectionHeuristic textDirectionHeuristic, final int n, final int n2) {
      // On API 29 and later the same values are also fed to a PrecomputedText.Params builder; the
      // fields below are set on every API level.
      if (Build.VERSION.SDK_INT >= 29) {
         new PrecomputedText.Params.Builder(textPaint).setBreakStrategy(n).setHyphenationFrequency(n2).setTextDirection((TextDirectionHeuristic)textDirectionHeuristic).build();
      }
      this.paint = textPaint;
      this.textDirection = textDirectionHeuristic;
      this.breakStrategy = n;
      this.hyphenationFrequency = n2;
   }

   /**
    * Copies all four values out of an existing platform Params object.
    */
   public TextLayoutParams(final PrecomputedText.Params params) {
      this.paint = params.getTextPaint();
      this.textDirection = params.getTextDirection();
      this.breakStrategy = params.getBreakStrategy();
      this.hyphenationFrequency = params.getHyphenationFrequency();
   }

   @Override
   public boolean equals(final Object o) {
      // The identity check returns early when an object is compared with itself.
      if (o == this) {
         return true;
      }
      if (!(o instanceof TextLayoutParams)) {
         return false;
      }
      final TextLayoutParams other = (TextLayoutParams)o;
      // Float attributes are compared with ==, so 0.0 equals -0.0 while NaN never equals NaN; the
      // identity check above still keeps x.equals(x) true. The typeface is compared null-safely,
      // and the direction heuristics by reference.
      return this.breakStrategy == other.breakStrategy
         && this.hyphenationFrequency == other.hyphenationFrequency
         && this.paint.getTextSize() == other.paint.getTextSize()
         && this.paint.getTextScaleX() == other.paint.getTextScaleX()
         && this.paint.getTextSkewX() == other.paint.getTextSkewX()
         && this.paint.getLetterSpacing() == other.paint.getLetterSpacing()
         && this.paint.isElegantTextHeight() == other.paint.isElegantTextHeight()
         && TextUtils.equals(this.paint.getFontFeatureSettings(), other.paint.getFontFeatureSettings())
         && this.paint.getFlags() == other.paint.getFlags()
         && this.paint.getTextLocales().equals(other.paint.getTextLocales())
         && (this.paint.getTypeface() == null ? other.paint.getTypeface() == null : this.paint.getTypeface().equals(other.paint.getTypeface()))
         && this.textDirection == other.textDirection;
   }

   @Override
   public int hashCode() {
      // Font feature settings are compared in equals but left out of the hash; leaving a field out
      // keeps equal objects hashing alike and only allows more collisions.
      return Objects.hash(new Object[] { this.paint.getTextSize(), this.paint.getTextScaleX(), this.paint.getTextSkewX(), this.paint.getLetterSpacing(), this.paint.getFlags(), this.paint.getTextLocales(), this.paint.getTypeface(), this.paint.isElegantTextHeight(), this.textDirection, this.breakStrategy, this.hyphenationFrequency });
   }

   @Override
   public String toString() {
      StringBuilder sb = new StringBuilder();
      sb.append("{");
      sb.append("textSize=" + this.paint.getTextSize());
      sb.append(", textScaleX=" + this.paint.getTextScaleX());
      sb.append(", textSkewX=" + this.paint.getTextSkewX());
      sb.append(", letterSpacing=" + this.paint.getLetterSpacing());
      sb.append(", elegantTextHeight=" + this.paint.isElegantTextHeight());
      sb.append(", textLocale=" + this.paint.getTextLocales());
      sb.append(", typeface=" + this.paint.getTypeface());
      // Variation settings are printed but not compared, while font feature settings and flags are
      // compared but not printed.
      sb.append(", variationSettings=" + this.paint.getFontVariationSettings());
      sb.append(", textDir=" + this.textDirection);
      sb.append(", breakStrategy=" + this.breakStrategy);
      sb.append(", hyphenationFrequency=" + this.hyphenationFrequency);
      sb.append("}");
      return sb.toString();
   }
}
