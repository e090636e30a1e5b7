package app.core;

import android.graphics.Canvas;
import android.graphics.Matrix;

/** One shadow piece of a shape outline (ShapePath.ShadowCompatOperation), drawn under a matrix. */
public abstract class VectorNode {
    public abstract void draw(Matrix matrix, GaugePainter painter, int elevation, Canvas canvas);
}
