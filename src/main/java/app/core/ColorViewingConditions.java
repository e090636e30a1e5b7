/*
 * Precomputes one shared set of colour-appearance viewing conditions, DEFAULT, from the white
 * point, cone matrix and mid luminance held in ObdUtils. The static block maps the white point
 * into cone space and derives a clamped degree of adaptation, per-channel discount factors, a
 * luminance adaptation factor and background induction terms. It then compresses the adapted white
 * into responses whose weighted sum becomes the achromatic response. Instances are plain holders,
 * and the array field keeps the array that was passed in.
 */
package app.core;

public final class ColorViewingConditions {
    public static final ColorViewingConditions DEFAULT;
    public final float achromaticResponse;
    public final float adaptedLuminanceFactor;
    public final float adaptedLuminanceRoot;
    public final float backgroundRatio;
    public final float brightnessInduction;
    public final float chromaticBrightnessInduction;
    public final float chromaticInduction;
    public final float[] rgbDiscountFactors;
    public final float surroundCoefficient;
    public final float zFactor;

    static {
        float[] whitePoint = ObdUtils.whitePoint;
        float midLuminance = (float) ((ObdUtils.getMidLuminance() * 63.66197723675813d) / 100.0d);
        float[][] xyzToCone = ObdUtils.xyzToCone;
        float whiteX = whitePoint[0];
        float[] row0 = xyzToCone[0];
        // Each cone white value is one matrix row dotted with the white point, for example
        // redWhite = m00*X + m01*Y + m02*Z.
        float redPartial = row0[0] * whiteX;
        float whiteY = whitePoint[1];
        float redPartial2 = (row0[1] * whiteY) + redPartial;
        float whiteZ = whitePoint[2];
        float redWhite = (row0[2] * whiteZ) + redPartial2;
        float[] row1 = xyzToCone[1];
        float greenPartial = row1[0] * whiteX;
        float greenPartial2 = (row1[1] * whiteY) + greenPartial;
        float greenWhite = (row1[2] * whiteZ) + greenPartial2;
        float bluePartial = whiteX * xyzToCone[2][0];
        float bluePartial2 = (xyzToCone[2][1] * whiteY) + bluePartial;
        float blueWhite = (xyzToCone[2][2] * whiteZ) + bluePartial2;
        // Both sides of the comparison are constants and it always holds, so the surround factor
        // is 0.69.
        float surroundFactor = 1.0f >= 0.9d ? 0.69f : 0.655f;
        // Degree of adaptation, clamped to 0..1 below. For a hypothetical midLuminance of 0 it is
        // 1 - 0.2778*exp(-42/92), about 0.824.
        float exp = 1.0f - (((float) Math.exp(((-midLuminance) - 42.0f) / 92.0f)) * 0.2777778f);
        float degree = exp * 1.0f;
        double d = degree;
        if (d > 1.0d) {
            degree = 1.0f;
        } else if (d < 0.0d) {
            degree = 0.0f;
        }
        float adaptation = degree;
        // Blends full discounting with none according to the degree: at degree 1 the factor is
        // 100/redWhite, and at degree 0 it is 1.
        float discountR = (100.0f / redWhite * adaptation) + 1.0f - adaptation;
        float discountG = (100.0f / greenWhite * adaptation) + 1.0f - adaptation;
        float discountB = (100.0f / blueWhite * adaptation) + 1.0f - adaptation;
        float[] rgbDiscount = {discountR, discountG, discountB};
        // inverse4 weights raw mid luminance against a cube-root term. At luminance 0 the factor
        // equals the luminance, and as luminance grows inverse4 falls toward 0 and the
        // 0.1*cbrt(5L) term takes over.
        float inverse = 1.0f / ((midLuminance * 5.0f) + 1.0f);
        float inverse4 = inverse * inverse * inverse * inverse;
        float oneMinusInverse4 = 1.0f - inverse4;
        float luminanceFactor = (oneMinusInverse4 * 0.1f * oneMinusInverse4 * ((float) Math.cbrt(midLuminance * 5.0d))) + (inverse4 * midLuminance);
        float backgroundRatio = ObdUtils.getMidLuminance() / whitePoint[1];
        double ratio = backgroundRatio;
        // For a background ratio of 1, zFactor is 1 + 1.48 = 2.48 and induction is 0.725.
        float zFactor = ((float) Math.sqrt(ratio)) + 1.48f;
        float induction = 0.725f / ((float) Math.pow(ratio, 0.2d));
        float[] adapted = {(float) Math.pow(((discountR * luminanceFactor) * redWhite) / 100.0d, 0.42d), (float) Math.pow(((discountG * luminanceFactor) * greenWhite) / 100.0d, 0.42d), (float) Math.pow(((discountB * luminanceFactor) * blueWhite) / 100.0d, 0.42d)};
        float adaptedR = adapted[0];
        float adaptedG = adapted[1];
        float adaptedB = adapted[2];
        // Each response rises toward 400, and an adapted value of exactly 27.13 maps to 200.
        float[] responses = {(400.0f * adaptedR) / (adaptedR + 27.13f), (400.0f * adaptedG) / (adaptedG + 27.13f), (400.0f * adaptedB) / (adaptedB + 27.13f)};
        // Argument order matters: induction fills both brightness induction slots,
        // chromaticInduction is fixed at 1, and the root is the fourth root of the luminance
        // factor.
        DEFAULT = new ColorViewingConditions(backgroundRatio, (((responses[0] * 2.0f) + responses[1]) + (responses[2] * 0.05f)) * induction, induction, induction, surroundFactor, 1.0f, rgbDiscount, luminanceFactor, (float) Math.pow(luminanceFactor, 0.25d), zFactor);
    }

    public ColorViewingConditions(float backgroundRatio, float achromaticResponse, float chromaticBrightnessInduction, float brightnessInduction, float surroundCoefficient, float chromaticInduction, float[] rgbDiscountFactors, float adaptedLuminanceFactor, float adaptedLuminanceRoot, float zFactor) {
        this.backgroundRatio = backgroundRatio;
        this.achromaticResponse = achromaticResponse;
        this.chromaticBrightnessInduction = chromaticBrightnessInduction;
        this.brightnessInduction = brightnessInduction;
        this.surroundCoefficient = surroundCoefficient;
        this.chromaticInduction = chromaticInduction;
        this.rgbDiscountFactors = rgbDiscountFactors;
        this.adaptedLuminanceFactor = adaptedLuminanceFactor;
        this.adaptedLuminanceRoot = adaptedLuminanceRoot;
        this.zFactor = zFactor;
    }
}
