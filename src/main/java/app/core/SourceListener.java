/*
 * Callbacks for start and stop and for selecting or deselecting a MotionTransition.
 */
package app.core;

public interface SourceListener {
    void onDeselect(MotionTransition motionTransition);
    void onSelect(MotionTransition motionTransition);
    void onStart();
    void onStop();
}
