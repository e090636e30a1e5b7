/*
 * Makes the path provider's calculatePath callable through apply, with the same arguments. The
 * outline is written into the Path the caller passes in.
 */
package app.core;

import android.graphics.Path;
import android.graphics.RectF;

import com.google.android.material.shape.ShapeAppearanceModel;
import com.google.android.material.shape.ShapeAppearancePathProvider;

/** Builds the outline path of a shape within bounds (ShapeAppearancePathProvider). */
public final class EmptyImpl extends ShapeAppearancePathProvider {
    public final void apply(ShapeAppearanceModel shape, float interpolation, RectF bounds,
                            ShapeAppearancePathProvider.PathListener listener, Path path) {
        calculatePath(shape, interpolation, bounds, listener, path);
    }
}
