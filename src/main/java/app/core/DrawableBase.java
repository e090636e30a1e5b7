package app.core;

import com.google.android.material.shape.MaterialShapeDrawable;
import com.google.android.material.shape.ShapeAppearanceModel;

/** Shape drawable whose progress is its shadow elevation (MaterialShapeDrawable). */
public abstract class DrawableBase extends MaterialShapeDrawable {
    public final State state = new State();

    public DrawableBase(ShapeAppearanceModel shape) {
        super(shape);
    }

    public final void setProgress(float progress) {
        this.state.progress = progress;
        setElevation(progress);
    }

    /** The drawable's current progress. */
    public static final class State {
        public float progress;
    }
}
