package app.core;

/**
 * The horizontal swipe over the dashboard that changes the gauge theme: detector feeds
 * DashboardGestureListener, which calls onSwipe with +1 (to the left) or -1 once a fling travels
 * more than threshold pixels, mostly sideways.
 */
public final class GaugeThemeSwipe {
    public ObdHandle detector;
    public Transformer onSwipe;
    public float threshold;
}
