package app.core;

import com.google.android.material.textfield.TextInputLayout;

import java.text.DateFormat;

/**
 * State of a date text field's watcher (DateFormatTextWatcher): the field, the format it expects,
 * the layout whose error is read back, and who hears of an invalid date.
 */
public final class DateInputHelper {
    public final TextInputLayout textInputLayout;
    public final DateFormat dateFormat;
    public final TextInputLayout errorLayout;
    public final InvalidDateListener invalidListener;

    public DateInputHelper(TextInputLayout textInputLayout, DateFormat dateFormat, InvalidDateListener invalidListener) {
        this.textInputLayout = textInputLayout;
        this.dateFormat = dateFormat;
        this.errorLayout = textInputLayout;
        this.invalidListener = invalidListener;
    }

    /** Told when the typed text is not a valid date. */
    public interface InvalidDateListener {
        void onInvalidDate();
    }
}
