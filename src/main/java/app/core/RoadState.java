package app.core;

/**
 * Motion of the road background: scroll offsets of each layer and the scene time. The frame loop
 * advances it; the view only reads it. Layers farther away move slower.
 */
public final class RoadState {
    /** Offsets wrap here so float precision holds on long drives. */
    static final float WRAP = 100_800f;

    public float dashOffset;
    public float roadsideOffset;
    public float sceneryOffset;
    public float skylineOffset;
    public float speedKmh;
    public float time;

    public void setSpeed(float speedKmh) {
        this.speedKmh = Math.max(0f, speedKmh);
    }

    /** Moves the scene on by dtSec seconds at the current speed; below 1.5 km/h only time runs. */
    public void advance(float dtSec) {
        time = (time + dtSec) % 3600f;
        if (speedKmh < 1.5f) {
            return;
        }
        float metres = speedKmh / 3.6f * dtSec;
        dashOffset = (dashOffset + metres * 24f) % WRAP;
        roadsideOffset = (roadsideOffset + metres * 12f) % WRAP;
        sceneryOffset = (sceneryOffset + metres * 3f) % WRAP;
        skylineOffset = (skylineOffset + metres) % WRAP;
    }
}
