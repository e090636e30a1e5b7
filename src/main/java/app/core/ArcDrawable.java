package app.core;

import android.graphics.drawable.Drawable;

/** Drawable that draws a share of itself given by progress. */
public abstract class ArcDrawable extends Drawable {
    public float progress;

    public final float getProgress() {
        return this.progress;
    }
}
