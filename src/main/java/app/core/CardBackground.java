package app.core;

import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * CardView's rounded background (androidx.cardview RoundRectDrawable, not public there): elevation
 * is its shadow padding, by which the drawn bounds are inset when useCompatPadding is set.
 */
public abstract class CardBackground extends Drawable {
    public float radius;
    public float elevation;
    public boolean useCompatPadding;
    public boolean preventCornerOverlap;
    public final RectF boundsF = new RectF();

    /** Recomputes the drawn bounds from bounds, or from the current bounds when it is null. */
    public void updateBounds(Rect bounds) {
        if (bounds == null) {
            bounds = getBounds();
        }
        Rect inner = new Rect(bounds);
        if (useCompatPadding) {
            float v = CardMath.verticalPadding(elevation, radius, preventCornerOverlap);
            float h = CardMath.horizontalPadding(elevation, radius, preventCornerOverlap);
            inner.inset((int) Math.ceil(h), (int) Math.ceil(v));
        }
        boundsF.set(inner);
    }
}
