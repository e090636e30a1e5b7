package app.core;

/** Timing of the road background's frame loop. */
public final class DashboardConstants {
    /** Longest frame step in seconds, so a stalled frame does not jump the scene. */
    public static final float MAX_FRAME_DELTA_TIME = 0.1f;
    /** The speed is read again every this many frames. */
    public static final int SPEED_UPDATE_INTERVAL_FRAMES = 10;

    private DashboardConstants() {
    }
}
