/*
 * Builds, by recursing up the parent chain, the matrix that maps a view's local coordinates into
 * the coordinates of an ancestor group.
 */
package app.core;

import android.graphics.Matrix;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

public abstract class ViewMatrixUtils {
    public static final ThreadLocal matrixLocal = new ThreadLocal();
    public static final ThreadLocal rectLocal = new ThreadLocal();

    // Accumulates the transforms from the group down to the view into the matrix
    public static void transformMatrixToGroup(ViewGroup viewGroup, View view, Matrix matrix) {
        ViewParent parent = view.getParent();
        if ((parent instanceof View) && parent != viewGroup) {
            View view2 = (View) parent;
            // Ancestors are handled first, so their offsets and the parent's negated scroll come
            // before this view's own translation and transform.
            transformMatrixToGroup(viewGroup, view2, matrix);
            matrix.preTranslate(-view2.getScrollX(), -view2.getScrollY());
        }
        matrix.preTranslate(view.getLeft(), view.getTop());
        if (!view.getMatrix().isIdentity()) {
            matrix.preConcat(view.getMatrix());
        }
    }
}
