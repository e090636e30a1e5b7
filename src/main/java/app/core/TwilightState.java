package app.core;

/** AppCompat's cached twilight answer: whether it is night, and when to compute it again. */
public class TwilightState {
    public boolean isNight;
    public long nextUpdate;
}
