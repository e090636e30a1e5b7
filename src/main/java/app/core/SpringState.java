package app.core;

/** Position and velocity of a spring at one moment (DynamicAnimation.MassState). */
public final class SpringState {
    public float position;
    public float velocity;

    /** kind 0 is the only form the spring uses. */
    public SpringState(int kind) {
    }
}
