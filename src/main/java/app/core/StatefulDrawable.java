/*
 * A DrawableBase built from a ShapeAppearanceModel whose isStateful always returns true.
 */
package app.core;

import com.google.android.material.shape.ShapeAppearanceModel;

public final class StatefulDrawable extends DrawableBase {
    @Override
    public final boolean isStateful() {
        return true;
    }

    public StatefulDrawable(ShapeAppearanceModel widgetContext) {
        super(widgetContext);
    }
}
