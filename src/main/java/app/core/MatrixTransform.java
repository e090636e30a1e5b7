package app.core;

import android.graphics.Matrix;
import android.graphics.Path;

/** One step of a shape outline (ShapePath.PathOperation), replayed onto a path under a matrix. */
public abstract class MatrixTransform {
    public final Matrix scratchMatrix = new Matrix();

    public abstract void transform(Matrix matrix, Path path);

    public final void applyToPath(Matrix matrix, Path path) {
        transform(matrix, path);
    }
}
