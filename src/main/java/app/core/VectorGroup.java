package app.core;

import android.graphics.Canvas;
import android.graphics.Matrix;

import java.util.ArrayList;

public final class VectorGroup extends VectorNode {

    public final ArrayList children;
    public final Matrix transform;

    public VectorGroup(ArrayList children, Matrix transform) {
        this.children = children;
        this.transform = transform;
    }

    // Children are drawn with this group's own matrix, not the one passed in
    @Override
    public final void draw(Matrix matrix, GaugePainter painter, int i, Canvas canvas) {
        // The incoming matrix is ignored, so transforms from enclosing groups do not accumulate.
        // The children list is used as passed, without a copy.
        for (VectorNode child : (ArrayList<VectorNode>) this.children) {
            child.draw(this.transform, painter, i, canvas);
        }
    }
}
