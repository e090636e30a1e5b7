/*
 * Draws the shadow band around one elliptical arc segment of a shape outline. It reuses the
 * painter's shared path, paints and static gradient arrays. The arc's wedge is first built into
 * the painter path, and the oval is then grown by the elevation. A radial gradient fills the grown
 * wedge, while a clip keeps that fill off the original wedge, so the shadow shows only outside it.
 */
package app.core;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Shader;

import com.google.android.material.shape.ShapePath;

/** Corner shadow around one arc of a shape outline, drawn outside the arc. */
public final class ArcShadowOperation extends VectorNode {
    public final ShapePath.PathArcOperation arc;

    public ArcShadowOperation(ShapePath.PathArcOperation arc) {
        this.arc = arc;
    }

    @Override
    public final void draw(Matrix matrix, GaugePainter painter, int elevation, Canvas canvas) {
        ShapePath.PathArcOperation arc = this.arc;
        RectF bounds = new RectF(arc.left, arc.top, arc.right, arc.bottom);
        Path arcPath = painter.path;
        arcPath.rewind();
        arcPath.moveTo(bounds.centerX(), bounds.centerY());
        arcPath.arcTo(bounds, arc.startAngle, arc.sweepAngle);
        arcPath.close();
        // A negative inset grows the oval by the elevation on every side.
        bounds.inset(-elevation, -elevation);
        float radius = bounds.width() / 2.0f;
        if (radius <= 0.0f) {
            return;
        }
        // The gradient starts where the arc ends and fades out over the elevation.
        float startRatio = 1.0f - elevation / radius;
        // These static arrays are overwritten on every draw. Entry 0 is transparent, so nothing
        // shows inside the arc. Stop entries 0 and 3 are not written here.
        int[] colors = GaugePainter.gradientColors4;
        colors[0] = 0;
        colors[1] = painter.startColor;
        colors[2] = painter.middleColor;
        colors[3] = painter.endColor;
        float[] stops = GaugePainter.gradientStops4;
        stops[1] = startRatio;
        stops[2] = startRatio + (1.0f - startRatio) / 2.0f;
        painter.secondFillPaint.setShader(new RadialGradient(bounds.centerX(), bounds.centerY(), radius, colors, stops, Shader.TileMode.CLAMP));
        canvas.save();
        canvas.concat(matrix);
        // The gradient is circular with half the width as its radius, so this vertical scale
        // stretches it to the oval's height.
        canvas.scale(1.0f, bounds.height() / bounds.width());
        // Clipping out the wedge keeps the gradient off the area the shape itself covers.
        canvas.clipPath(arcPath, Region.Op.DIFFERENCE);
        canvas.drawPath(arcPath, painter.transparentPaint);
        canvas.drawArc(bounds, arc.startAngle, arc.sweepAngle, true, painter.secondFillPaint);
        // Undoes the matrix, scale and clip, so later drawing on the canvas is unaffected.
        canvas.restore();
    }
}
