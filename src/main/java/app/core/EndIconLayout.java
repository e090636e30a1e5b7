package app.core;

import android.content.Context;

import com.veltaria.app.R;
import com.google.android.material.internal.CheckableImageButton;
import com.google.android.material.textfield.TextInputLayout;

/**
 * End part of a text field (EndCompoundLayout): the field's end icon, its suffix text and the
 * delegate that runs the icon.
 */
public final class EndIconLayout {
    public final TextInputLayout textInputLayout;
    public final CheckableImageButton endIconView;
    public CharSequence suffixText;
    public EndIconDelegate iconDelegate;

    public EndIconLayout(TextInputLayout textInputLayout) {
        this.textInputLayout = textInputLayout;
        this.endIconView = textInputLayout.findViewById(R.id.text_input_end_icon);
        this.suffixText = textInputLayout.getSuffixText();
    }

    public final Context getContext() {
        return this.textInputLayout.getContext();
    }

    public final EndIconDelegate getIconDelegate() {
        return this.iconDelegate;
    }

    public final boolean isEndIconVisible() {
        return this.textInputLayout.isEndIconVisible();
    }
}
