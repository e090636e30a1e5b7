package app.core;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;

/** A drawable whose show/hide animations report to its AnimationEndListener callbacks. */
public abstract class AnimatedDrawableHost extends Drawable {
    public final ArrayList<AnimationEndListener> callbacks = new ArrayList<>();
}
