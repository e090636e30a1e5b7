package app.core;

import com.google.android.material.datepicker.MaterialPickerOnPositiveButtonClickListener;

/**
 * Positive-button listener of a reminder's date picker: hands the chosen UTC day (null when none)
 * to the reminder's callback.
 */
public final class DatePickerListenerAdapter implements MaterialPickerOnPositiveButtonClickListener<Long> {
    public final ReminderDateCallback callback;

    public DatePickerListenerAdapter(ReminderDateCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onPositiveButtonClick(Long selection) {
        this.callback.onResult(selection);
    }
}
