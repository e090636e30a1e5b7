package app.core;

/** Look of a linear progress indicator (LinearProgressIndicatorSpec): its indicator colours. */
public final class LinearSpec {
    public final int[] colors;

    public LinearSpec(int[] colors) {
        this.colors = colors;
    }
}
