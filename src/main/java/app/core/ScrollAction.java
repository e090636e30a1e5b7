package app.core;

import android.view.animation.Interpolator;

/** The scroll a smooth scroller asks for once it sees its target (SmoothScroller.Action). */
public final class ScrollAction {
    public int dx;
    public int dy;
    public int duration;
    public Interpolator interpolator;
    /** Set when the fields were updated and the scroll should run. */
    public boolean changed;
}
