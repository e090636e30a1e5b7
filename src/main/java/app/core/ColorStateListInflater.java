/*
 * Builds an Android ColorStateList from a selector XML resource. createFromXml skips ahead to the
 * first start tag and hands the parser to createFromXmlInner. That method reads each item child
 * for its color, an optional alpha multiplier and an optional target L* lightness, and collects
 * the item's other boolean attributes as its state spec. A color that refers to a non-color
 * resource is inflated recursively as its own list, and that list's default color is used. When an
 * L* is given, the color is searched again in a color appearance space for that lightness before
 * the alpha is applied. Colors and specs are gathered in growing arrays and trimmed into the
 * result.
 */
package app.core;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.util.StateSet;
import android.util.TypedValue;
import android.util.Xml;

import com.veltaria.app.R;

import java.io.IOException;
import java.lang.reflect.Array;

import org.xmlpull.v1.XmlPullParserException;

public abstract class ColorStateListInflater {
    /**
     * One reusable TypedValue per thread for resolving item color references. Items need not
     * allocate one each, and threads inflating at the same time never share it.
     */
    public static final ThreadLocal TYPED_VALUE_CACHE = new ThreadLocal();

    public static ColorStateList createFromXml(Resources resources, XmlResourceParser xmlResourceParser, Resources.Theme theme)
            throws IOException, XmlPullParserException {
        int next;
        AttributeSet asAttributeSet = Xml.asAttributeSet(xmlResourceParser);
        // Reads events until the first start tag (type 2) or the end of the document (type 1). If
        // the document ends first, the method throws, so a resource with no tags never reaches the
        // inner parser.
        do {
            next = xmlResourceParser.next();
            if (next == 2) {
                break;
            }
        } while (next != 1);
        if (next == 2) {
            return createFromXmlInner(resources, xmlResourceParser, asAttributeSet, theme);
        }
        throw new XmlPullParserException("No start tag found");
    }

    public static ColorStateList createFromXmlInner(Resources resources, XmlResourceParser parser, AttributeSet attrs,
            Resources.Theme theme) throws IOException, XmlPullParserException {
        String name = parser.getName();
        // The root must be a selector element; any other name throws, with the parser position in
        // the message.
        if (!name.equals("selector")) {
            throw new XmlPullParserException(parser.getPositionDescription() + ": invalid color state list tag " + name);
        }
        // Items must sit exactly one level below the selector, and deeper start tags are skipped.
        // The loop stops at the selector's end tag, where the depth drops below this value, or at
        // the end of the document.
        int innerDepth = parser.getDepth() + 1;
        // The working arrays start at 20 entries and grow further down; listSize counts the
        // entries filled so far.
        Object[] stateSpecList = new int[20][];
        int[] colorList = new int[20];
        int listSize = 0;
        while (true) {
            int type = parser.next();
            if (type == 1) {
                break;
            }
            int depth = parser.getDepth();
            if (depth < innerDepth && type == 3) {
                break;
            }
            if (type == 2 && depth <= innerDepth && parser.getName().equals("item")) {
                int[] itemAttrs = StyleableAttrs.PRIMARY_ATTRS;
                TypedArray array;
                // Without a theme, attributes are read from the resources alone, so theme
                // attribute references are not resolved.
                if (theme == null) {
                    array = resources.obtainAttributes(attrs, itemAttrs);
                } else {
                    array = theme.obtainStyledAttributes(attrs, itemAttrs, 0, 0);
                }
                // -1 means index 0 holds no resource reference, as with an inline color literal.
                int resourceId = array.getResourceId(0, -1);
                int color;
                if (resourceId != -1) {
                    ThreadLocal cache = TYPED_VALUE_CACHE;
                    TypedValue value = (TypedValue) cache.get();
                    if (value == null) {
                        value = new TypedValue();
                        cache.set(value);
                    }
                    // Passing true follows reference chains to the final value, so the type read
                    // next tells whether the resource is a plain color.
                    resources.getValue(resourceId, value, true);
                    int valueType = value.type;
                    // Not a plain color value: try it as a nested color state list
                    if (valueType < 28 || valueType > 31) {
                        // Any failure while inflating the nested resource falls back to reading
                        // index 0 directly, with -65281 as the default.
                        try {
                            color = createFromXml(resources, resources.getXml(resourceId), theme).getDefaultColor();
                        } catch (Exception e) {
                            color = array.getColor(0, -65281);
                        }
                    } else {
                        color = array.getColor(0, -65281);
                    }
                } else {
                    color = array.getColor(0, -65281);
                }
                float alphaMod;
                // Index 1 takes precedence over index 3 for the alpha multiplier. With neither
                // present the multiplier stays 1, which leaves alpha unchanged.
                if (array.hasValue(1)) {
                    alphaMod = array.getFloat(1, 1.0F);
                } else if (array.hasValue(3)) {
                    alphaMod = array.getFloat(3, 1.0F);
                } else {
                    alphaMod = 1.0F;
                }
                float lStar;
                // Index 2 is used only from API 31 on and only when present; otherwise index 4 is
                // read, with -1 meaning no L* was requested.
                if (Build.VERSION.SDK_INT >= 31 && array.hasValue(2)) {
                    lStar = array.getFloat(2, -1.0F);
                } else {
                    lStar = array.getFloat(4, -1.0F);
                }
                // The typed array is recycled once all values are read and must not be touched
                // after this.
                array.recycle();
                int attributeCount = attrs.getAttributeCount();
                int[] stateSpec = new int[attributeCount];
                int stateCount = 0;
                // Every attribute other than the color, the two alpha attributes and lStar is
                // taken as a state. Its resource id is stored as is when the value is true and
                // negated when it is false. Example: state_pressed="false" stores minus the
                // state_pressed id, which matches only when the view is not pressed.
                for (int index = 0; index < attributeCount; index++) {
                    int stateResId = attrs.getAttributeNameResource(index);
                    if (stateResId != android.R.attr.color && stateResId != android.R.attr.alpha
                            && stateResId != R.attr.alpha && stateResId != R.attr.lStar) {
                        if (!attrs.getAttributeBooleanValue(index, false)) {
                            stateResId = -stateResId;
                        }
                        stateSpec[stateCount] = stateResId;
                        stateCount++;
                    }
                }
                // Drops the unused tail, since stateSpec was sized for all attributes, including
                // the skipped ones.
                int[] trimmedStateSpec = StateSet.trimStateSet(stateSpec, stateCount);
                // L* values outside 0..100, including the -1 default, disable the lightness
                // search.
                boolean hasLStar = lStar >= 0.0F && lStar <= 100.0F;
                if (alphaMod != 1.0F || hasLStar) {
                    // Scales the existing alpha with rounding and clamps it to 0..255. Example:
                    // alpha 255 with multiplier 0.5 gives (int)(127.5 + 0.5) = 128.
                    int alpha = androidx.core.math.MathUtils.clamp((int) (Color.alpha(color) * alphaMod + 0.5F), 0, 255);
                    applyLStar: {
                        if (hasLStar) {
                            AppearanceColor cam = AppearanceColor.fromColor(color);
                            ColorViewingConditions viewing = ColorViewingConditions.DEFAULT;
                            float highChroma = cam.chroma;
                            // Colors with chroma below 1, or a target L* that rounds to 0 or 100,
                            // skip the search and take labToArgb(lStar) directly.
                            if (!(highChroma < 1.0) && !(Math.round(lStar) <= 0.0) && !(Math.round(lStar) >= 100.0)) {
                                float rawHue = cam.hue;
                                float hue;
                                // The hue is clamped into 0..360 before the search.
                                if (rawHue < 0.0F) {
                                    hue = 0.0F;
                                } else {
                                    hue = Math.min(360.0F, rawHue);
                                }
                                float lowChroma = 0.0F;
                                float midChroma = highChroma;
                                AppearanceColor bestCam = null;
                                boolean firstPass = true;
                                // Binary search over chroma, and for each chroma over lightness, for the requested L*
                                while (Math.abs(lowChroma - highChroma) >= 0.4F) {
                                    // Each outer pass runs a fresh lightness search at midChroma.
                                    // answer ends up as the last candidate that met both limits.
                                    float bestLStarDiff = 1000.0F;
                                    float low = 0.0F;
                                    float high = 100.0F;
                                    float bestDeltaE = 1000.0F;
                                    AppearanceColor answer = null;
                                    while (Math.abs(low - high) > 0.01F) {
                                        // Renders the JCh color at this lightness, then derives
                                        // its CIE L* from the luminance Y. Y is the linearized RGB
                                        // weighted by the Y row of the RGB-to-XYZ matrix and
                                        // scaled to 0..1. It is then mapped linearly below
                                        // 0.008856452 and by cube root above.
                                        float mid = (high - low) / 2.0F + low;
                                        int argb = AppearanceColor.fromJch(mid, midChroma, hue).toArgb(ColorViewingConditions.DEFAULT);
                                        float red = ObdUtils.toLuminance(Color.red(argb));
                                        float green = ObdUtils.toLuminance(Color.green(argb));
                                        float blue = ObdUtils.toLuminance(Color.blue(argb));
                                        float[] row = ObdUtils.rgbToXyz[1];
                                        float redPart = red * row[0];
                                        float redGreenPart = green * row[1] + redPart;
                                        float y = (blue * row[2] + redGreenPart) / 100.0F;
                                        float computedLStar;
                                        if (y <= 0.008856452F) {
                                            computedLStar = y * 903.2963F;
                                        } else {
                                            computedLStar = (float) Math.cbrt(y) * 116.0F - 16.0F;
                                        }
                                        float lStarDiff = Math.abs(lStar - computedLStar);
                                        // A candidate counts only if its L* is within 0.2 of the
                                        // target and it passes a second test. After a round trip
                                        // through ARGB, it must stay within a perceptual
                                        // difference of 1 (1.41 times the distance to the power
                                        // 0.63) of the same lightness and chroma at the requested
                                        // hue.
                                        if (lStarDiff < 0.2F) {
                                            AppearanceColor candidate = AppearanceColor.fromColor(argb);
                                            AppearanceColor reference = AppearanceColor.fromJch(candidate.lightness,
                                                    candidate.chroma, hue);
                                            float deltaJ = candidate.jstar - reference.jstar;
                                            float deltaA = candidate.astar - reference.astar;
                                            float deltaB = candidate.bstar - reference.bstar;
                                            float deltaE = (float) (Math.pow(
                                                    Math.sqrt(deltaB * deltaB + (deltaA * deltaA + deltaJ * deltaJ)),
                                                    0.63) * 1.41);
                                            if (deltaE <= 1.0F) {
                                                bestDeltaE = deltaE;
                                                answer = candidate;
                                                bestLStarDiff = lStarDiff;
                                            }
                                        }
                                        // The lightness search stops early only on an exact match
                                        // in both L* and difference.
                                        if (bestLStarDiff == 0.0F && bestDeltaE == 0.0F) {
                                            break;
                                        }
                                        // Moves one lightness bound toward the target: too dark
                                        // raises low, otherwise high drops. This halves the range
                                        // until it is within 0.01.
                                        if (computedLStar < lStar) {
                                            low = mid;
                                        } else {
                                            high = mid;
                                        }
                                    }
                                    // The first pass tries the color's own chroma, and a hit there
                                    // is used at once. Otherwise chroma is bisected between 0 and
                                    // the original value. A hit keeps that chroma's result as
                                    // bestCam and raises the lower bound, and a miss lowers the
                                    // upper bound, until the bounds are under 0.4 apart.
                                    if (firstPass) {
                                        if (answer != null) {
                                            color = answer.toArgb(viewing);
                                            break applyLStar;
                                        }
                                        midChroma = (highChroma - lowChroma) / 2.0F + lowChroma;
                                        firstPass = false;
                                    } else {
                                        if (answer == null) {
                                            highChroma = midChroma;
                                        } else {
                                            bestCam = answer;
                                            lowChroma = midChroma;
                                        }
                                        midChroma = (highChroma - lowChroma) / 2.0F + lowChroma;
                                    }
                                }
                                // If no chroma produced a hit, labToArgb(lStar) gives the color.
                                if (bestCam == null) {
                                    color = ObdUtils.labToArgb(lStar);
                                } else {
                                    color = bestCam.toArgb(viewing);
                                }
                            } else {
                                color = ObdUtils.labToArgb(lStar);
                            }
                        }
                    }
                    // Whatever the color search produced, its alpha byte is replaced by the scaled
                    // alpha.
                    color = 0xffffff & color | alpha << 24;
                }
                int newSize = listSize + 1;
                int length = colorList.length;
                int capacity = 8;
                if (newSize > length) {
                    // Grows to 8 entries when listSize is 4 or less, otherwise to twice listSize.
                    // Example: adding the 21st item, with listSize 20, grows the array from 20 to
                    // 40 entries.
                    int[] grownColors = new int[listSize <= 4 ? 8 : listSize * 2];
                    System.arraycopy(colorList, 0, grownColors, 0, listSize);
                    colorList = grownColors;
                }
                colorList[listSize] = color;
                if (newSize > stateSpecList.length) {
                    // The new array is built by reflection from the old one's component type, so
                    // it keeps the int[] element type.
                    Class componentType = stateSpecList.getClass().getComponentType();
                    if (listSize > 4) {
                        capacity = listSize * 2;
                    }
                    Object[] grownSpecs = (Object[]) Array.newInstance(componentType, capacity);
                    System.arraycopy(stateSpecList, 0, grownSpecs, 0, listSize);
                    stateSpecList = grownSpecs;
                }
                stateSpecList[listSize] = trimmedStateSpec;
                listSize = newSize;
            }
        }
        // Copies only the filled prefix, so a selector with no items yields an empty
        // ColorStateList.
        int[] colors = new int[listSize];
        int[][] stateSpecs = new int[listSize][];
        System.arraycopy(colorList, 0, colors, 0, listSize);
        System.arraycopy(stateSpecList, 0, stateSpecs, 0, listSize);
        return new ColorStateList(stateSpecs, colors);
    }
}
