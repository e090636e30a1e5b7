package app.core;

/**
 * The listener stored in a view's insets-animation tag; callback receives the animation steps.
 */
public final class InsetsAnimationListener {
    public final AnimationTag callback;

    public InsetsAnimationListener(AnimationTag callback) {
        this.callback = callback;
    }
}
