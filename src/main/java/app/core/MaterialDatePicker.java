package app.core;

import androidx.fragment.app.DialogFragment;

import java.util.LinkedHashSet;

/**
 * Date picker dialog state that ClickDispatcher's buttons act on: the listeners of each button and
 * the current selection. The reminders screen uses Material's own MaterialDatePicker.
 */
public class MaterialDatePicker extends DialogFragment {
    public final LinkedHashSet onPositiveButtonClickListeners = new LinkedHashSet();
    public final LinkedHashSet onNegativeButtonClickListeners = new LinkedHashSet();
    public final DateSelection dateSelector = new DateSelection();

    public final DateSelection getDateSelector() {
        return this.dateSelector;
    }

    public final void dismissInternal(boolean allowStateLoss, boolean fromOnDismiss) {
        if (allowStateLoss) {
            dismissAllowingStateLoss();
        } else {
            dismiss();
        }
    }
}
