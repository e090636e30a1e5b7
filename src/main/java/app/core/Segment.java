package app.core;

/** One moving bar of an indeterminate progress indicator: its span from 0 to 1 and its colour. */
public final class Segment {
    public float start;
    public float end;
    public int color;
}
