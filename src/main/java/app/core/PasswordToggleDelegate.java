/*
 * End-icon delegate for a password field. The icon is always shown, clicks go to an
 * ActivityClickListener built with mode 10, and the icon's activated state tracks whether the
 * attached EditText masks its text. Attaching a field or any text edit refreshes the icon state.
 * setUp masks only certain input types, and tearDown always masks.
 */
package app.core;

import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;

import com.veltaria.app.R;

public final class PasswordToggleDelegate extends EndIconDelegate {
    public final ActivityClickListener iconClickListener = new ActivityClickListener(10, this);
    public EditText editText;
    public int iconResId = R.drawable.design_password_eye;

    public PasswordToggleDelegate(EndIconLayout controller, int customIconRes) {
        super(controller);

        // A custom icon resource of 0 keeps the default eye drawable.
        if (customIconRes != 0) {
            this.iconResId = customIconRes;

        }
    }


    @Override
    public final void onEditTextAttached() {
        refreshIconState();
    }

    @Override
    public final int getContentDescriptionRes() {
        return R.string.password_toggle_content_description;
    }

    @Override
    public final int getIconRes() {
        return iconResId;
    }

    @Override
    public final View.OnClickListener getIconClickListener() {
        return iconClickListener;
    }

    @Override
    public final boolean isIconShown() {
        return true;
    }

    @Override
    public final boolean isIconActivated() {
        boolean flag;
        // Activated means the text is shown: a masked field gives false, and an unmasked field or
        // no attached EditText gives true.
        if (editText != null && this.editText.getTransformationMethod() instanceof PasswordTransformationMethod) {
            flag = false;
        } else {
            flag = true;
        }
        return flag;
    }

    @Override
    public final void attachEditText(EditText editText) {
        this.editText = editText;
        refreshIconState();
    }


    /**
     * Hides the text in the [EditText][[editText]] when its input type is a password type.
     */
    @Override
    public final void setUp() {
        // The input type must equal one of these four values exactly, so an input type with any
        // extra bits set stays unmasked.
        if (editText != null && (editText.getInputType() == 16 || editText.getInputType() == 128
                || editText.getInputType() == 144 || editText.getInputType() == 224)) {
            this.editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
    }

    /**
     * Hides the text in the [EditText][[editText]].
     */
    @Override
    public final void tearDown() {
        // Unlike setUp, this masks whatever the input type is.
        if (editText != null) {
            this.editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
    }
}
