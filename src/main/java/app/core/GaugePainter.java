/*
 * Holds the path and paints used to draw a gauge, plus static gradient stop and colour arrays.
 * applyBaseColor derives start, middle and end tints of one colour at falling alpha and sets the
 * shadow paint to the strongest tint.
 */
package app.core;

import android.graphics.Paint;
import android.graphics.Path;

import androidx.core.graphics.ColorUtils;

public final class GaugePainter {
    public static final float[] gradientStops3 = {0.0f, 0.5f, 1.0f};
    public static final float[] gradientStops4 = {0.0f, 0.0f, 0.5f, 1.0f};

    public final Path path;

    public final Paint transparentPaint;

    public final Paint shadowPaint;

    public final Paint fillPaint;

    public final Paint secondFillPaint;

    public int middleColor;

    public int startColor;

    public int endColor;

    public static final int[] gradientColors3 = new int[3];

    public static final int[] gradientColors4 = new int[4];

    public GaugePainter() {
        Path path = new Path();
        this.path = path;
        Paint paint = new Paint();
        this.transparentPaint = paint;
        Paint paint2 = new Paint();
        this.shadowPaint = paint2;
        // Flag 4 is Paint.DITHER_FLAG. secondFillPaint is copied after the FILL style is set, so
        // both fill paints share dithering and style.
        Paint paint3 = new Paint(4);
        this.fillPaint = paint3;
        paint3.setStyle(Paint.Style.FILL);
        this.secondFillPaint = new Paint(paint3);
        applyBaseColor(-16777216);
        // Colour 0 has zero alpha, so transparentPaint draws nothing visible.
        paint.setColor(0);
    }

    /**
     * Uses alpha 68 for the start and shadow, 20 for the middle and 0 for the end. Only the shadow
     * paint changes here; the other tints are just stored in fields.
     */
    public final void applyBaseColor(int i) {
        int strong = ColorUtils.setAlphaComponent(i, 68);
        this.startColor = strong;
        this.middleColor = ColorUtils.setAlphaComponent(i, 20);
        this.endColor = ColorUtils.setAlphaComponent(i, 0);
        this.shadowPaint.setColor(strong);
    }
}
