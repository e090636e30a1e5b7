package app.core;

import android.animation.TimeInterpolator;

import com.google.android.material.progressindicator.IndeterminateDrawable;

import java.util.ArrayList;

/**
 * State of a contiguous indeterminate progress animation: three segments that tile the track,
 * the animation fraction, and the colour that enters at the head on the next restart.
 */
public final class IndeterminateState {
    public final LinearSpec spec;
    public final TimeInterpolator interpolator;
    public final ArrayList segments = new ArrayList();
    public IndeterminateDrawable drawable;
    public float fraction;
    public int activeIndex;
    public boolean restartPending;

    public IndeterminateState(LinearSpec spec, TimeInterpolator interpolator) {
        this.spec = spec;
        this.interpolator = interpolator;
        for (int i = 0; i < 3; i++) {
            this.segments.add(new Segment());
        }
    }
}
