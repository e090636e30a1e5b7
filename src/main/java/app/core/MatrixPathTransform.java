/*
 * Adds a straight segment to a path in the path's own untransformed space: the path is mapped back
 * through the inverted matrix, extended to the stored point, then mapped forward again.
 */
package app.core;

import android.graphics.Matrix;
import android.graphics.Path;

public final class MatrixPathTransform extends MatrixTransform {
    public float pointX;
    public float pointY;

    @Override
    public final void transform(Matrix matrix, Path path) {
        Matrix localInverse = this.scratchMatrix;
        matrix.invert(localInverse);
        path.transform(localInverse);
        path.lineTo(this.pointX, this.pointY);
        path.transform(matrix);
    }
}
