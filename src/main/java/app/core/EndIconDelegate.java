package app.core;

import android.view.View;
import android.widget.EditText;

import com.google.android.material.internal.CheckableImageButton;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Behaviour of a text field's end icon (EndIconDelegate): its drawable, description and
 * listeners, and what it does as the field is attached and edited. Every hook does nothing
 * unless a subclass overrides it.
 */
public abstract class EndIconDelegate {
    public final TextInputLayout textInputLayout;
    public final EndIconLayout endLayout;
    public final CheckableImageButton endIconView;

    public EndIconDelegate(EndIconLayout endLayout) {
        this.textInputLayout = endLayout.textInputLayout;
        this.endLayout = endLayout;
        this.endIconView = endLayout.endIconView;
    }

    public void setUp() {
    }

    public void tearDown() {
    }

    public int getIconRes() {
        return 0;
    }

    public int getContentDescriptionRes() {
        return 0;
    }

    /** Whether the icon can be checked, so that refreshIconState shows isIconActivated. */
    public boolean isIconShown() {
        return false;
    }

    public boolean isIconActivated() {
        return false;
    }

    public View.OnClickListener getIconClickListener() {
        return null;
    }

    public View.OnFocusChangeListener getEditTextFocusListener() {
        return null;
    }

    public View.OnFocusChangeListener getIconFocusListener() {
        return null;
    }

    public void attachEditText(EditText editText) {
    }

    /** Runs before each change of the field's text. */
    public void onEditTextAttached() {
    }

    /** Runs after each change of the field's text. */
    public void afterTextChanged() {
    }

    public void onSuffixVisibilityChanged(boolean visible) {
    }

    /** Shows the icon in this delegate's current checked and activated state. */
    public final void refreshIconState() {
        boolean activated = isIconActivated();
        if (isIconShown()) {
            this.endIconView.setChecked(activated);
        }
        this.textInputLayout.setEndIconActivated(activated);
        this.textInputLayout.refreshEndIconDrawableState();
    }
}
