package app.core;

import androidx.vectordrawable.graphics.drawable.Animatable2Compat;

/** Callback told when an animated drawable starts and ends (Animatable2Compat.AnimationCallback). */
public abstract class AnimationEndListener extends Animatable2Compat.AnimationCallback {
}
