/*
 * Converts between packed sRGB colors and CAM16 appearance values. fromColor runs each channel
 * through ObdUtils.toLuminance, maps the result to XYZ and then to cone responses with ObdUtils'
 * matrices, adapts those under ColorViewingConditions.DEFAULT, and derives hue, chroma and
 * lightness. fromJch builds an instance from those three values directly. toArgb runs the steps in
 * reverse for any viewing conditions and passes the resulting XYZ to ColorUtils.XYZToColor. The
 * constructor computes the UCS coordinates once from lightness, hue and colorfulness m, so every
 * field is fixed at creation.
 */
package app.core;

import android.graphics.Color;

import androidx.core.graphics.ColorUtils;

/**
 * A color in the CAM16 appearance model: hue, chroma and lightness (J), plus the CAM16-UCS
 * coordinates jstar, astar and bstar used for color distances.
 */
public final class AppearanceColor {
    public final float hue;
    public final float chroma;
    public final float lightness;
    public final float jstar;
    public final float astar;
    public final float bstar;

    /**
     * m is colorfulness. jstar compresses lightness while keeping its ends: J 0 gives 0, and J 100
     * gives 1.7*100/1.7 = 100. astar and bstar are the log-compressed m split along the hue angle
     * in radians.
     */
    public AppearanceColor(float hue, float chroma, float lightness, float m) {
        this.hue = hue;
        this.chroma = chroma;
        this.lightness = lightness;
        this.jstar = (1.0f + 100.0f * 0.007f) * lightness / (1.0f + 0.007f * lightness);
        float hueRadians = hue * (float) Math.PI / 180.0f;
        float mstar = 1.0f / 0.0228f * (float) Math.log(1.0f + 0.0228f * m);
        this.astar = mstar * (float) Math.cos(hueRadians);
        this.bstar = mstar * (float) Math.sin(hueRadians);
    }

    /** The appearance of an sRGB color under the default viewing conditions. */
    public static AppearanceColor fromColor(int color) {
        ColorViewingConditions vc = ColorViewingConditions.DEFAULT;
        float red = ObdUtils.toLuminance(Color.red(color));
        float green = ObdUtils.toLuminance(Color.green(color));
        float blue = ObdUtils.toLuminance(Color.blue(color));
        float[] xyz = new float[3];
        for (int i = 0; i < 3; i++) {
            float[] row = ObdUtils.rgbToXyz[i];
            xyz[i] = red * row[0] + green * row[1] + blue * row[2];
        }
        float[] adapted = new float[3];
        for (int i = 0; i < 3; i++) {
            float[] row = ObdUtils.xyzToCone[i];
            // Each cone response is scaled by the conditions' discount factor before compression.
            // pow works on the absolute value, so signum restores the sign of a negative response.
            float cone = vc.rgbDiscountFactors[i] * (row[0] * xyz[0] + row[1] * xyz[1] + row[2] * xyz[2]);
            float af = (float) Math.pow(vc.adaptedLuminanceFactor * Math.abs(cone) / 100.0, 0.42);
            adapted[i] = Math.signum(cone) * 400.0f * af / (af + 27.13f);
        }
        float rA = adapted[0];
        float gA = adapted[1];
        float bA = adapted[2];
        // a and b are the opponent axes that give the hue angle. u and p2 are weighted sums of the
        // adapted responses, used for chroma and lightness respectively.
        float a = (float) (11.0 * rA + -12.0 * gA + bA) / 11.0f;
        float b = (float) (rA + gA - 2.0 * bA) / 9.0f;
        float u = (20.0f * rA + 20.0f * gA + 21.0f * bA) / 20.0f;
        float p2 = (40.0f * rA + 20.0f * gA + bA) / 20.0f;
        float degrees = (float) Math.atan2(b, a) * 180.0f / (float) Math.PI;
        // atan2 yields -180..180 degrees, so -90 becomes 270, keeping the hue in 0..360.
        float hue = degrees < 0 ? degrees + 360.0f : degrees >= 360 ? degrees - 360.0f : degrees;
        float ac = p2 * vc.chromaticBrightnessInduction;
        float j = 100.0f * (float) Math.pow(ac / vc.achromaticResponse,
                vc.surroundCoefficient * vc.zFactor);
        // Hues below 20.14 are shifted up by 360 for the eccentricity term only; for example, 10
        // becomes 370. The stored hue is unchanged.
        float huePrime = hue < 20.14 ? hue + 360 : hue;
        float eHue = 0.25f * (float) (Math.cos(huePrime * Math.PI / 180.0 + 2.0) + 3.8);
        float p1 = 50000.0f / 13.0f * eHue * vc.chromaticInduction * vc.brightnessInduction;
        float t = p1 * (float) Math.sqrt(a * a + b * b) / (u + 0.305f);
        float alpha = (float) Math.pow(t, 0.9)
                * (float) Math.pow(1.64 - Math.pow(0.29, vc.backgroundRatio), 0.73);
        float c = alpha * (float) Math.sqrt(j / 100.0);
        // The colorfulness handed to the constructor is the chroma times the conditions'
        // adaptedLuminanceRoot.
        return new AppearanceColor(hue, c, j, c * vc.adaptedLuminanceRoot);
    }

    /** The color with lightness j, chroma c and hue h (degrees) under the default conditions. */
    public static AppearanceColor fromJch(float j, float c, float h) {
        // This uses DEFAULT's root, so jstar, astar and bstar line up with fromColor's output only
        // for the default conditions.
        return new AppearanceColor(h, c, j, c * ColorViewingConditions.DEFAULT.adaptedLuminanceRoot);
    }

    /** The sRGB color that shows this appearance under the viewing conditions vc. */
    public int toArgb(ColorViewingConditions vc) {
        // A chroma or lightness of 0 makes alpha 0, which zeroes t, gamma, a and b, so the result
        // has no hue. With lightness 0, ac and p2 are also 0, so every adapted response is 0.
        float alpha = this.chroma == 0.0 || this.lightness == 0.0
                ? 0.0f : this.chroma / (float) Math.sqrt(this.lightness / 100.0);
        float t = (float) Math.pow(alpha / Math.pow(1.64 - Math.pow(0.29, vc.backgroundRatio), 0.73), 1.0 / 0.9);
        float hRad = this.hue * (float) Math.PI / 180.0f;
        float eHue = 0.25f * (float) (Math.cos(hRad + 2.0) + 3.8);
        float ac = vc.achromaticResponse
                * (float) Math.pow(this.lightness / 100.0, 1.0 / vc.surroundCoefficient / vc.zFactor);
        float p1 = eHue * (50000.0f / 13.0f) * vc.chromaticInduction * vc.brightnessInduction;
        float p2 = ac / vc.chromaticBrightnessInduction;
        float hSin = (float) Math.sin(hRad);
        float hCos = (float) Math.cos(hRad);
        float gamma = 23.0f * (p2 + 0.305f) * t / (23.0f * p1 + 11.0f * t * hCos + 108.0f * t * hSin);
        float a = gamma * hCos;
        float b = gamma * hSin;
        float[] adapted = {
                (460.0f * p2 + 451.0f * a + 288.0f * b) / 1403.0f,
                (460.0f * p2 - 891.0f * a - 261.0f * b) / 1403.0f,
                (460.0f * p2 - 220.0f * a - 6300.0f * b) / 1403.0f};
        float[] cone = new float[3];
        for (int i = 0; i < 3; i++) {
            // Once an adapted response exceeds 400 in magnitude, the ratio turns negative, and max
            // clamps it to 0.
            float base = (float) Math.max(0, 27.13 * Math.abs(adapted[i]) / (400.0 - Math.abs(adapted[i])));
            cone[i] = Math.signum(adapted[i]) * (100.0f / vc.adaptedLuminanceFactor)
                    * (float) Math.pow(base, 1.0 / 0.42) / vc.rgbDiscountFactors[i];
        }
        // Maps the cone responses back to XYZ, which ColorUtils then packs into an ARGB int.
        float[][] m = ObdUtils.coneToXyz;
        return ColorUtils.XYZToColor(
                cone[0] * m[0][0] + cone[1] * m[0][1] + cone[2] * m[0][2],
                cone[0] * m[1][0] + cone[1] * m[1][1] + cone[2] * m[1][2],
                cone[0] * m[2][0] + cone[1] * m[2][1] + cone[2] * m[2][2]);
    }
}
