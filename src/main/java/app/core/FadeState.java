package app.core;

import android.graphics.drawable.Drawable;

/** A fading overlay drawable and its alpha as a fraction from 0 to 1. */
public final class FadeState {
    public final Drawable overlay;
    public float alpha;

    public FadeState(Drawable overlay) {
        this.overlay = overlay;
    }
}
