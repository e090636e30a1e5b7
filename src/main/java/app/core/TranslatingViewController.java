package app.core;

import android.view.View;

/**
 * Back-gesture feedback of a bottom container: as the gesture progresses from 0 to 1 the view
 * shrinks toward its bottom edge by up to maxShrink pixels each way.
 */
public final class TranslatingViewController {
    public final View view;
    public final float maxShrink;

    public TranslatingViewController(View view, float maxShrink) {
        this.view = view;
        this.maxShrink = maxShrink;
    }

    public final void applyOffset(float progress) {
        float width = this.view.getWidth();
        float height = this.view.getHeight();
        if (width <= 0.0f || height <= 0.0f) {
            return;
        }
        this.view.setPivotY(height);
        this.view.setScaleX(1.0f - this.maxShrink / width * progress);
        this.view.setScaleY(1.0f - this.maxShrink / height * progress);
    }
}
