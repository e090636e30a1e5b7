package app.core;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.Shader;

/** Edge shadow along one straight line of a shape outline. */
public final class LineShadowOperation extends VectorNode {
    public final MatrixPathTransform line;
    public final float startX;
    public final float startY;

    public LineShadowOperation(MatrixPathTransform line, float startX, float startY) {
        this.line = line;
        this.startX = startX;
        this.startY = startY;
    }

    /** Angle of the line in degrees. */
    public final float getAngle() {
        return (float) Math.toDegrees(Math.atan2(this.line.pointY - this.startY, this.line.pointX - this.startX));
    }

    @Override
    public final void draw(Matrix matrix, GaugePainter painter, int elevation, Canvas canvas) {
        float length = (float) Math.hypot(this.line.pointY - this.startY, this.line.pointX - this.startX);
        // A band of the shadow's height along the rotated line, fading from the start colour at
        // the edge to transparent.
        RectF bounds = new RectF(0.0f, -elevation, length, 0.0f);
        Matrix render = new Matrix(matrix);
        render.preTranslate(this.startX, this.startY);
        render.preRotate(getAngle());
        int[] colors = GaugePainter.gradientColors3;
        colors[0] = painter.endColor;
        colors[1] = painter.middleColor;
        colors[2] = painter.startColor;
        painter.fillPaint.setShader(new LinearGradient(bounds.left, bounds.top, bounds.left, bounds.bottom, colors, GaugePainter.gradientStops3, Shader.TileMode.CLAMP));
        canvas.save();
        canvas.concat(render);
        canvas.drawRect(bounds, painter.fillPaint);
        canvas.restore();
    }
}
