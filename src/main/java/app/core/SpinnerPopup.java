package app.core;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.textfield.MaterialAutoCompleteTextView;

/** Exposed dropdown field whose list is shown in the app's own popup controller. */
public class SpinnerPopup extends MaterialAutoCompleteTextView {
    public androidx.appcompat.widget.ListPopupWindow controller;

    public SpinnerPopup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows the chosen item as the field's text without filtering the list again. */
    public static void selectItem(SpinnerPopup view, Object item) {
        view.setText(view.convertSelectionToString(item), false);
    }
}
