package app.core;

import com.google.android.material.progressindicator.BaseProgressIndicatorSpec;

/**
 * Colour state of an indeterminate progress animation: which of the spec's indicator colours is
 * active, and whether it changed since the segments were last coloured.
 */
public final class ColorCyclingAnimatorDelegate {
    public final BaseProgressIndicatorSpec spec;
    public int colorIndex;
    public boolean colorChanged;

    public ColorCyclingAnimatorDelegate(BaseProgressIndicatorSpec spec) {
        this.spec = spec;
    }
}
