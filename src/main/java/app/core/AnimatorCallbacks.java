package app.core;

/** Start, end and cancel of an animation, without the animator. */
public interface AnimatorCallbacks {
    void onStart();

    void onEnd();

    void onCancel();
}
