/*
 * Turns a color resource id into one of three forms. inflate scans the XML for its first element.
 * A selector goes to ColorStateListInflater, and a gradient goes to androidx's ComplexColorCompat,
 * which supplies only its shader. The constructor just stores the three fields.
 */
package app.core;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.Shader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * A color resource that is a plain color, a color state list or a gradient shader.
 */
public final class ComplexColorCompat {
    public final Shader shader;
    public final ColorStateList colorStateList;
    public int color;

    public ComplexColorCompat(Shader shader, ColorStateList colorStateList, int color) {
        this.shader = shader;
        this.colorStateList = colorStateList;
        this.color = color;
    }

    /** Reads a selector or gradient resource; any other root tag throws. */
    public static ComplexColorCompat inflate(Resources resources, int resId, Resources.Theme theme) throws Exception {
        XmlResourceParser parser = resources.getXml(resId);
        try {
            int type;
            // Skips the prolog and any text up to the first element; if the document ends first,
            // no element was found and the next check throws.
            do {
                type = parser.next();
            } while (type != XmlPullParser.START_TAG && type != XmlPullParser.END_DOCUMENT);
            if (type != XmlPullParser.START_TAG) {
                throw new XmlPullParserException("No start tag found");
            }
            String tag = parser.getName();
            if (tag.equals("selector")) {
                // A second parser opened on the same resource lets the inflater read from the top
                // of the document rather than past the root tag already consumed.
                XmlResourceParser selectorParser = resources.getXml(resId);
                try {
                    ColorStateList colors = ColorStateListInflater.createFromXml(resources, selectorParser, theme);
                    // color takes the state list's default color, so a caller wanting one plain
                    // value still has one.
                    return new ComplexColorCompat(null, colors, colors.getDefaultColor());
                } finally {
                    selectorParser.close();
                }
            }
            if (tag.equals("gradient")) {
                Shader shader = androidx.core.content.res.ComplexColorCompat.inflate(resources, resId, theme).getShader();
                // A gradient leaves color at 0 and colorStateList null; only shader is set.
                return new ComplexColorCompat(shader, null, 0);
            }
            throw new XmlPullParserException(parser.getPositionDescription() + ": unsupported complex color tag " + tag);
        } finally {
            parser.close();
        }
    }
}
