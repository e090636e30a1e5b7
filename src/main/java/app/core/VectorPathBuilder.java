/*
 * Builds a shape outline as a list of path nodes for drawing, plus a parallel list of shadow
 * operations, while tracking the current point and heading. lineTo appends a line node, an arc
 * shadow for any turn and a line shadow. applyTo replays only the path nodes through a matrix, and
 * reset clears both lists to start a new outline.
 */
package app.core;

import android.graphics.Matrix;
import android.graphics.Path;

import com.google.android.material.shape.ShapePath;

import java.util.ArrayList;

public final class VectorPathBuilder {
    public float currentX;
    public float currentY;
    public float currentAngle;
    public float endAngle;
    public float startY;
    public final ArrayList operations = new ArrayList();
    public final ArrayList pathNodes = new ArrayList();

    public VectorPathBuilder() {
        // The default start is point (0, 0), facing 270 degrees, with no sweep.
        reset(0.0f, 270.0f, 0.0f);
    }

    public final void applyTo(Matrix matrix, Path path) {
        ArrayList nodes = this.pathNodes;
        for (int i = 0; i < nodes.size(); i++) {
            ((MatrixTransform) nodes.get(i)).applyToPath(matrix, path);
        }
    }

    public final void lineTo(float x, float y) {
        MatrixPathTransform pathLine = new MatrixPathTransform();
        pathLine.pointX = x;
        pathLine.pointY = y;
        this.pathNodes.add(pathLine);
        LineShadowOperation lineOp = new LineShadowOperation(pathLine, this.currentX, this.currentY);
        // The heading is the line's own angle plus 270. For example, an angle of 90 gives 360,
        // which is a 90-degree turn from the default 270.
        float bearing = lineOp.getAngle() + 270.0f;
        float endBearing = lineOp.getAngle() + 270.0f;
        // The turn shadow is queued before the line shadow so the shadows follow the outline in
        // order.
        rotateTo(bearing);
        this.operations.add(lineOp);
        this.currentAngle = endBearing;
        this.currentX = x;
        this.currentY = y;
    }

    public final void reset(float startY, float startAngle, float sweepAngle) {
        this.startY = startY;
        this.currentX = 0.0f;
        this.currentY = startY;
        this.currentAngle = startAngle;
        // endAngle wraps into 0–360; for example, a start of 270 with a sweep of 180 gives 90.
        this.endAngle = (startAngle + sweepAngle) % 360.0f;
        this.pathNodes.clear();
        this.operations.clear();
    }

    // Adds a shadow arc for turns of at most 180 degrees.
    public final void rotateTo(float angle) {
        float current = this.currentAngle;
        if (current == angle) return;
        // The sweep is the positive difference wrapped into 0–360: from 270 to 90 gives 180, and
        // from 90 to 300 gives 210.
        float sweep = (angle - current + 360.0f) % 360.0f;
        if (sweep > 180.0f) {
            // A larger turn adds nothing and also leaves currentAngle unchanged.
            return;
        }
        // Both corners lie at the current point, so the arc has zero radius and sits at that
        // point.
        ShapePath.PathArcOperation arcOp = new ShapePath.PathArcOperation(this.currentX, this.currentY, this.currentX, this.currentY);
        arcOp.startAngle = this.currentAngle;
        arcOp.sweepAngle = sweep;
        this.operations.add(new ArcShadowOperation(arcOp));
        this.currentAngle = angle;
    }
}
