/*
 * Accumulates into a caller-supplied matrix the transform from a descendant view's coordinates to
 * a CoordinatorLayout's coordinates. It walks up the parent chain and applies each ancestor's
 * scroll, position and own matrix in turn.
 */
package app.core;

import android.graphics.Matrix;
import android.view.View;
import android.view.ViewParent;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

public abstract class CoordinatorOffsets {
    public static final ThreadLocal matrixCache = new ThreadLocal();
    public static final ThreadLocal pointCache = new ThreadLocal();

    public static void offsetDescendantMatrix(CoordinatorLayout coordinatorLayout, View view, Matrix matrix) {
        ViewParent parent = view.getParent();
        if ((parent instanceof View) && parent != coordinatorLayout) {
            View view2 = (View) parent;
            // Recursing before the local steps puts the outermost ancestor's transform first, so
            // each child's offsets compose inside its parent's.
            offsetDescendantMatrix(coordinatorLayout, view2, matrix);
            matrix.preTranslate(-view2.getScrollX(), -view2.getScrollY());
        }
        matrix.preTranslate(view.getLeft(), view.getTop());
        // An identity matrix would leave the result unchanged, so the concat is skipped.
        if (view.getMatrix().isIdentity()) {
            return;
        }
        matrix.preConcat(view.getMatrix());
    }
}
