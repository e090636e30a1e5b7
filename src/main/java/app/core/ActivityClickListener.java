/*
 * Dispatches a click by the kind fixed at construction, casting target to the type that kind
 * expects. A kind and target that do not match fail with ClassCastException on the first click,
 * not at construction.
 */
package app.core;

import android.app.Activity;
import android.text.Editable;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;

import com.veltaria.app.ui.CircularGaugeView;

/**
 * Click listener picked by kind: 2 runs a gauge's MIL callback, 3 clears the field of a clear-text
 * end icon, 10 toggles the mask of a password end icon; any other kind finishes the target
 * activity (toolbar navigation).
 */
public final class ActivityClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public ActivityClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 2: {
                // The gauge's MIL callback may be unset; the click then does nothing.
                SpeechCallback callback = ((CircularGaugeView) this.target).onMilClickListener;
                if (callback != null) {
                    callback.invoke();
                }
                return;
            }
            case 3: {
                ClearTextEndIconDelegate delegate = (ClearTextEndIconDelegate) this.target;
                EditText editText = delegate.editText;
                // With no EditText attached there is nothing to clear, and the icon state is not
                // refreshed either.
                if (editText == null) {
                    return;
                }
                Editable text = editText.getText();
                if (text != null) {
                    text.clear();
                }
                delegate.refreshIconState();
                return;
            }
            case 10: {
                PasswordToggleDelegate delegate = (PasswordToggleDelegate) this.target;
                EditText editText = delegate.editText;
                if (editText == null) {
                    return;
                }
                // The cursor position is kept across the change of transformation.
                int selection = editText.getSelectionEnd();
                // A masked field (PasswordTransformationMethod) becomes plain text by setting
                // null; any other transformation, including none, becomes masked.
                if (editText.getTransformationMethod() instanceof PasswordTransformationMethod) {
                    editText.setTransformationMethod(null);
                } else {
                    editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                // getSelectionEnd returns -1 when the field has no selection, so the cursor is
                // restored only when there was one.
                if (selection >= 0) {
                    editText.setSelection(selection);
                }
                delegate.refreshIconState();
                return;
            }
            // Every kind other than 2, 3 and 10 lands here, so for those kinds target must be an
            // Activity.
            default:
                ((Activity) this.target).finish();
        }
    }
}
