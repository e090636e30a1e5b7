/*
 * Handles a click on a reminder row, with the action chosen by the int given at construction.
 * Value 0 opens a date picker seeded with the saved reminder date and hands the chosen date to
 * ReminderDateCallback. Value 1 opens a dialog for editing warning days and alert days, which
 * SettingsDialogClickListener saves. Any other value clears the reminder, its settings and its
 * daily voice flag, then refreshes scheduling and notifications and redraws the row.
 */
package app.core;

import android.view.View;
import android.widget.LinearLayout;

import com.veltaria.app.R;
import com.veltaria.app.RemindersActivity;
import com.google.android.material.datepicker.CalendarConstraints;
import com.google.android.material.datepicker.DateValidatorPointForward;
import com.google.android.material.datepicker.MaterialDatePicker;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.util.List;

public final class ReminderClickListener implements View.OnClickListener {
    public final int actionType;
    public final RemindersActivity activity;
    public final DocEntry item;

    public ReminderClickListener(RemindersActivity remindersActivity, DocEntry docEntry, int i) {
        this.actionType = i;
        this.activity = remindersActivity;
        this.item = docEntry;
    }

    @Override
    public final void onClick(View view) {
        RemindersActivity activity = this.activity;
        DocEntry item = this.item;
        switch (this.actionType) {
            case 0: {
                int i = RemindersActivity.NO_FLAGS;
                String key = item.key;
                // The saved date lives in the "reminders" preferences under the item key, and -1
                // is returned when nothing is stored.
                long savedMillis = activity.getApplicationContext().getSharedPreferences("reminders", 0).getLong(key, -1L);
                // Any value of zero or below, including the missing-value -1, falls back to today
                // at UTC midnight.
                long initialMillis = savedMillis <= 0L ? MaterialDatePicker.todayInUtcMilliseconds() : savedMillis;
                CalendarConstraints.Builder constraintsBuilder = new CalendarConstraints.Builder();
                // Validating forward from Long.MIN_VALUE accepts every date, so no day is greyed
                // out, including past days.
                constraintsBuilder.setValidator(DateValidatorPointForward.from(Long.MIN_VALUE));
                // The builder opens the picker at the selected month if it lies within the
                // bounds, else at the current month or the first one.
                MaterialDatePicker<Long> picker = MaterialDatePicker.Builder.datePicker()
                        .setSelection(initialMillis)
                        .setCalendarConstraints(constraintsBuilder.build())
                        .setTitleText(R.string.reminder_pick_date)
                        .build();
                ReminderDateCallback callback = new ReminderDateCallback(activity, item);
                // The adapter forwards the selection to the callback only when the positive button
                // is pressed, so dismissing the picker changes nothing.
                picker.addOnPositiveButtonClickListener(new DatePickerListenerAdapter(callback));
                // Show the picker as a dialog, tagged with the reminder key.
                picker.show(activity.getSupportFragmentManager(), key);
                return;
            }
            case 1: {
                int i2 = RemindersActivity.NO_FLAGS;
                LinearLayout linearLayout = new LinearLayout(activity);
                // Orientation 1 stacks the two input fields vertically.
                linearLayout.setOrientation(1);
                // Converts 16 dp to pixels. At density 2.0 this gives 32 px of side padding and 16
                // px of top padding.
                int dimension = (int) (16 * linearLayout.getResources().getDisplayMetrics().density);
                linearLayout.setPadding(dimension, dimension / 2, dimension, 0);
                TextInputLayout textInputLayout = new TextInputLayout(activity, null);
                textInputLayout.setHint(activity.getString(R.string.reminder_warn_days_before_label));
                TextInputEditText textInputEditText = new TextInputEditText(textInputLayout.getContext(), null);
                // Input type 2 is the number class, so this field accepts only digits.
                textInputEditText.setInputType(2);
                String key = item.key;
                textInputEditText.setText(String.valueOf(PrefsStore.daysBefore(activity, key)));
                textInputLayout.addView(textInputEditText);
                TextInputLayout textInputLayout2 = new TextInputLayout(activity, null);
                textInputLayout2.setHint(activity.getString(R.string.reminder_alert_days_label));
                textInputLayout2.setHelperText(activity.getString(R.string.reminder_alert_days_helper));
                TextInputEditText textInputEditText2 = new TextInputEditText(textInputLayout2.getContext(), null);
                // Input type 1 is plain text, so the joined list of alert days can contain
                // separators.
                textInputEditText2.setInputType(1);
                textInputEditText2.setText(PrefsStore.joinDays(PrefsStore.alertDays(activity, key)));
                textInputLayout2.addView(textInputEditText2);
                linearLayout.addView(textInputLayout);
                linearLayout.addView(textInputLayout2);
                AlertDialogBuilder alertDialogBuilder = new AlertDialogBuilder(activity);
                String string = activity.getString(item.titleRes);
                AlertDialogParams alertDialogParams = (AlertDialogParams) alertDialogBuilder.params;
                alertDialogParams.title = string;
                alertDialogParams.customContent = linearLayout;
                // Both layouts are passed to the listener so it can read the edited values when
                // Save is pressed.
                alertDialogBuilder.setPositiveButton(R.string.action_save, new SettingsDialogClickListener(textInputLayout, textInputLayout2, activity, item));
                alertDialogBuilder.setNegativeButton(android.R.string.cancel, null);
                alertDialogBuilder.show();
                return;
            }
            default: {
                int i5 = RemindersActivity.NO_FLAGS;
                String key = item.key;
                // The date, the per-key settings and the daily voice flag are removed before
                // rescheduling, so the scheduler and notifications see the cleared state.
                activity.getApplicationContext().getSharedPreferences("reminders", 0).edit().remove(key).apply();
                PrefsStore.clearReminderSettings(activity, key);
                activity.getApplicationContext().getSharedPreferences("reminder_alerts", 0).edit()
                        .remove("voice_daily_".concat(key)).apply();
                AppUtils.scheduleDocumentReminder(activity);
                ObdUtilKt.postReminderNotifications(activity);
                activity.updateReminderRow(item);
                return;
            }
        }
    }
}
