/*
 * Handles the two buttons of a date picker. Kind 0 passes the picker's current selection to each
 * positive-button listener's callback, and any other kind forwards the click to each
 * negative-button listener. Both paths then dismiss the picker.
 */
package app.core;

import android.view.View;

import com.veltaria.app.RemindersActivity;

import java.util.Iterator;

public final class ClickDispatcher implements View.OnClickListener {
    public final MaterialDatePicker fragment;
    public final int kind;

    public ClickDispatcher(MaterialDatePicker materialDatePicker, int i) {
        this.kind = i;
        this.fragment = materialDatePicker;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        MaterialDatePicker materialDatePicker = this.fragment;
        switch (this.kind) {
            case 0:
                Iterator it = materialDatePicker.onPositiveButtonClickListeners.iterator();
                while (it.hasNext()) {
                    DatePickerListenerAdapter datePickerListenerAdapter = (DatePickerListenerAdapter) it.next();
                    // The selection is read again for each listener, so every listener gets the
                    // value current at its own call, which may be null.
                    Long selectedDate = materialDatePicker.getDateSelector().selection;
                    datePickerListenerAdapter.getClass();
                    int flags = RemindersActivity.NO_FLAGS;
                    datePickerListenerAdapter.callback.onResult(selectedDate);
                }
                // Dismissal comes only after every listener has run, so listeners still see the
                // picker open.
                materialDatePicker.dismissInternal(false, false);
                break;
            default:
                Iterator listeners = materialDatePicker.onNegativeButtonClickListeners.iterator();
                while (listeners.hasNext()) {
                    ((View.OnClickListener) listeners.next()).onClick(view);
                }
                materialDatePicker.dismissInternal(false, false);
                break;
        }
    }
}
