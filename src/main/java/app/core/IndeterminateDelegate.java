package app.core;

import com.google.android.material.progressindicator.IndeterminateDrawable;

import java.util.ArrayList;

/** Moves the segments of an indeterminate progress drawable (IndeterminateAnimatorDelegate). */
public abstract class IndeterminateDelegate {
    public IndeterminateDrawable drawable;
    public final ArrayList segments = new ArrayList();

    public IndeterminateDelegate(int segmentCount) {
        for (int i = 0; i < segmentCount; i++) {
            this.segments.add(new Segment());
        }
    }

    public abstract void cancelAnimations();

    public abstract void reset();

    public abstract void start();

    /** Lets the current cycle finish, then stops. */
    public abstract void startEndAnimation();

    public abstract void setEndListener(AnimationEndListener listener);

    public abstract void clearEndListener();
}
