/*
 * Base for clipping helpers that keep a shape model, its bounds and a reused Path built from them.
 */
package app.core;

import android.graphics.Path;
import android.graphics.RectF;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.shape.ShapeAppearanceModel;

public abstract class ShapeClipper {
    public boolean attached;
    public RectF bounds;
    public final Path path;
    public boolean ready;
    public ShapeAppearanceModel shape;

    public abstract void attachTo(NavigationView navigationView);

    public abstract boolean isReady();

    public ShapeClipper() {
        this.attached = false;
        this.ready = false;
        this.bounds = new RectF();
        this.path = new Path();
    }

    public final void updatePath() {
        // The path is rebuilt only when the bounds are not inverted and a shape is set, at scale
        // 1.0; otherwise the previous path is kept.
        if (this.bounds.left <= this.bounds.right && this.bounds.top <= this.bounds.bottom && this.shape != null) {
            DefaultHolder.instance.apply(this.shape, 1.0f, this.bounds, null, this.path);
        }
    }
}
