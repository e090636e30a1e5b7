/*
 * Draws wave and road shapes onto a Canvas. drawWaves draws five translucent humps. drawWaveFill
 * draws a jagged filled band. drawSegment strokes a line mirrored around the horizontal center.
 * The heights in both wave methods scale with viewHeight, so it must be set before drawing.
 * drawWaves sets wavePaint's colour and alpha, while fillPaint and strokePaint are used with
 * whatever settings they hold.
 */
package app.core;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

/** The road background's paints and paths, reused by every frame, and its wave and road helpers. */
public final class WavyProgressPainter {
    public final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint wavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint glowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint skyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Path path = new Path();
    public final Path wavePath = new Path();
    public final Path fillPath = new Path();
    public final float amplitudeScale;
    /** Height of the view being drawn; wave heights are fractions of it. */
    public float viewHeight;

    public WavyProgressPainter() {
        this.amplitudeScale = 1.5F;
    }

    public final void drawWaves(float width, float height, float amplitude, float amplitudeScale, float progress, int color, Canvas canvas) {
        this.wavePaint.setColor(color);
        // Alpha follows progress as 180 × progress clamped to 40–220. Progress 0.5 gives 90, and
        // progress 2 gives 220.
        this.wavePaint.setAlpha(PipaHelpers.coerceInInt((int)(progress * 180.0f), 40, 220));

        for(int i = 0; i < 5; ++i) {
            // Five humps start at evenly spaced x across 1.2 × width, shifted left by amplitude.
            // With width 500 and amplitude 0 they start at 0, 120, 240, 360 and 480.
            float x = (float)i / 5 * width * 1.2f - amplitude;
            this.wavePath.reset();
            this.wavePath.moveTo(x, height);
            // Each hump spans 0.18 × width. Its control point sits viewHeight × amplitudeScale
            // above the baseline, so the curve's peak rises half that height.
            this.wavePath.quadTo(0.08f * width + x, height - this.viewHeight * amplitudeScale, 0.18f * width + x, height);
            this.wavePath.close();
            canvas.drawPath(this.wavePath, this.wavePaint);
        }

        // Restores full alpha so later users of wavePaint are not left translucent.
        this.wavePaint.setAlpha(255);
    }

    public final void drawWaveFill(Canvas canvas, float width, float height, float amplitude, float amplitudeScale, float phaseShift) {
        this.fillPath.reset();
        // The step is width / 8, so the ten points at steps 0 to 9 reach 9/8 of the width, minus
        // amplitude.
        float x = width / 8;
        this.fillPath.moveTo(-amplitude, height);

        for(int i = 0; i < 10; ++i) {
            float pointX = (float)i * x;
            float pointY = this.viewHeight * amplitudeScale;
            // Heights cycle with i % 3 through factors 0.4, 0.65 and 0.9 of viewHeight ×
            // amplitudeScale.
            this.fillPath.lineTo(pointX - amplitude, height - ((float)(i % 3) * 0.25f + 0.4f) * pointY);
        }

        // The band closes below the baseline by viewHeight × phaseShift. It extends one step past
        // each side so the fill covers the full width.
        this.fillPath.lineTo(width + x, height + this.viewHeight * phaseShift);
        this.fillPath.lineTo(-x, height + this.viewHeight * phaseShift);
        this.fillPath.close();
        canvas.drawPath(this.fillPath, this.fillPaint);
    }

    public final void drawSegment(float width, float y, float nextY, float phase1, float phase2, int scaleX, Canvas canvas) {
        this.wavePath.reset();
        float x = width / 2.0f;
        // The line is centered at width / 2 and each end is offset by scaleX × phase / 2, so a
        // scaleX of −1 mirrors it.
        this.wavePath.moveTo(x + (float)scaleX * phase1 / 2.0f, y);
        this.wavePath.lineTo(x + (float)scaleX * phase2 / 2.0f, nextY);
        canvas.drawPath(this.wavePath, this.strokePaint);
    }

    public static float lerp(float availableWidth, float minValue, float maxValue, float value) {
        // Clamps the value's fraction of [minValue, maxValue] to 0..1, then maps it into 0.03–0.44
        // × availableWidth. With width 1000, range 0–100 and value 50, this gives 30 + 0.5 × 410 =
        // 235.
        float minEdge = availableWidth * 0.06f;
        float maxEdge = availableWidth * 0.88f - minEdge;
        return PipaHelpers.coerceInFloat((value - minValue) / (maxValue - minValue), 0.0f, 1.0f) * (maxEdge / 2.0f) + minEdge / 2.0f;
    }
}
