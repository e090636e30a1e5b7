/*
 * Creates views during inflation. Overridable factory methods build AppCompat text views, buttons,
 * edit texts, radio buttons and check boxes. createViewByName builds any other view class by
 * reflection. Reflected constructors are cached by name in a static map shared by all instances.
 * Each instance owns one reusable argument array for the constructor call.
 */
package app.core;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.AppCompatTextView;

import com.veltaria.app.R;

import java.lang.reflect.Constructor;

public class ViewInflater {
    /**
     * Matches the View constructor that takes a Context and an AttributeSet.
     */
    public static final Class[] constructorSignature = {Context.class, AttributeSet.class};
    public static final int[] onClickAttrs = {android.R.attr.onClick};
    public static final int[] headingAttrs = {android.R.attr.accessibilityHeading};
    public static final int[] paneTitleAttrs = {android.R.attr.accessibilityPaneTitle};
    public static final int[] focusableAttrs = {android.R.attr.screenReaderFocusable};
    public static final String[] widgetPackages = {"android.widget.", "android.view.", "android.webkit."};
    public static final ArrayMapBase constructorCache = new ArrayMapBase(0);

    /**
     * Passed as is to each reflective constructor call. The caller must fill index 0 with the
     * Context and index 1 with the AttributeSet before calling createViewByName.
     */
    public final Object[] constructorArgs = new Object[2];

    public AppCompatTextView createTextView(Context context, AttributeSet attributeSet) {
        return new AppCompatTextView(context, attributeSet);
    }

    public AppCompatButton createButton(Context context, AttributeSet attributeSet) {
        // Passes the theme's buttonStyle attribute as the default style; the check box factory
        // below does the same with checkboxStyle.
        return new AppCompatButton(context, attributeSet, R.attr.buttonStyle);
    }

    public AppCompatEditText createEditText(Context context, AttributeSet attributeSet) {
        return new AppCompatEditText(context, attributeSet);
    }

    public AppCompatRadioButton createRadioButton(Context context, AttributeSet attributeSet) {
        return new AppCompatRadioButton(context, attributeSet);
    }

    public AppCompatCheckBox createCheckBox(Context context, AttributeSet attributeSet) {
        return new AppCompatCheckBox(context, attributeSet, R.attr.checkboxStyle);
    }

    public final View createViewByName(Context context, String str, String str2) {
        // Constructors are cached under the unprefixed name, so a later call with that name reuses
        // the constructor found first.
        Constructor constructor = (Constructor) constructorCache.get(str);
        try {
            if (constructor == null) {
                // The class is loaded without running its initialisers; for example, prefix
                // "android.widget." and name "TextView" give android.widget.TextView. asSubclass
                // throws for classes that are not Views, and the catch below handles it.
                Class viewClass = Class.forName(str2 != null ? str2.concat(str) : str, false, context.getClassLoader()).asSubclass(View.class);
                constructor = viewClass.getConstructor(constructorSignature);
                constructorCache.put(str, constructor);
            }
            constructor.setAccessible(true);
            return (View) constructor.newInstance(this.constructorArgs);
        } catch (Exception e) {
            return null;
        }
    }
}
