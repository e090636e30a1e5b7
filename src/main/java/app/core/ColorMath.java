package app.core;

/** Per-thread scratch array for colour-space conversions (androidx.core ColorUtils' TEMP_ARRAY). */
public final class ColorMath {
    public static final ThreadLocal<double[]> xyzBuffer = new ThreadLocal<>();

    private ColorMath() {
    }
}
