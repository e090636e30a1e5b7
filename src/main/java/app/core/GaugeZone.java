package app.core;

/** A coloured band of a gauge, up to threshold; value is the threshold boxed for sorting. */
public final class GaugeZone {
    public final int color;
    public final float threshold;
    public final Float value;

    public GaugeZone(int color, float threshold) {
        this.color = color;
        this.threshold = threshold;
        this.value = threshold;
    }
}
