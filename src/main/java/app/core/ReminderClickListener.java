package app.core;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.veltaria.app.R;
import com.veltaria.app.RemindersActivity;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.util.List;

/**
 * actionType picks the action: 0 opens the date picker, 1 opens the days settings dialog, any
 * other value clears the reminder.
 */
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
                List entries = PrefsStore.entries;
                String key = item.key;
                // -1 means no saved date. Any value of 0 or less makes the picker start at today.
                long savedMillis = activity.getApplicationContext().getSharedPreferences("reminders", 0).getLong(key, -1L);
                DateSelection selection = new DateSelection();
                long initialMillis = savedMillis <= 0L ? UtcDateUtils.todayCalendar().getTimeInMillis() : savedMillis;
                ConstraintsBuilder constraintsBuilder = new ConstraintsBuilder();
                constraintsBuilder.start = ConstraintsBuilder.DEFAULT_START;
                constraintsBuilder.end = ConstraintsBuilder.DEFAULT_END;
                constraintsBuilder.validator = new ForwardDateValidator(Long.MIN_VALUE);
                CalendarBounds constraints = constraintsBuilder.build();
                selection.selectedDay = UtcDateUtils.canonicalDay(initialMillis);
                // Open at the selected month if it lies within the bounds, else at the current month or the first one.
                if (constraints.openAt == null) {
                    boolean empty = selection.getSelectedDays().isEmpty();
                    MonthInfo end = constraints.end;
                    MonthInfo start = constraints.start;
                    MonthInfo openAt;
                    // openAt is read from the selection only when one exists. A selected month
                    // outside the bounds falls back to the current month, or to start if the
                    // current month is outside them too.
                    if (empty || (openAt = MonthInfo.fromMillis((Long) selection.getSelectedDays().iterator().next())).compareTo(start) < 0 || openAt.compareTo(end) > 0) {
                        MonthInfo current = new MonthInfo(UtcDateUtils.todayCalendar());
                        openAt = current.compareTo(start) >= 0 && current.compareTo(end) <= 0 ? current : start;
                    }
                    constraints.openAt = openAt;
                }
                DatePickerFragment picker = new DatePickerFragment<>();
                Bundle bundle = new Bundle();
                bundle.putInt("OVERRIDE_THEME_RES_ID", 0);
                bundle.putParcelable("DATE_SELECTOR_KEY", selection);
                bundle.putParcelable("CALENDAR_CONSTRAINTS_KEY", constraints);
                bundle.putParcelable("DAY_VIEW_DECORATOR_KEY", null);
                bundle.putInt("TITLE_TEXT_RES_ID_KEY", R.string.reminder_pick_date);
                bundle.putCharSequence("TITLE_TEXT_KEY", null);
                bundle.putInt("INPUT_MODE_KEY", 0);
                bundle.putInt("POSITIVE_BUTTON_TEXT_RES_ID_KEY", 0);
                bundle.putCharSequence("POSITIVE_BUTTON_TEXT_KEY", null);
                bundle.putInt("POSITIVE_BUTTON_CONTENT_DESCRIPTION_RES_ID_KEY", 0);
                bundle.putCharSequence("POSITIVE_BUTTON_CONTENT_DESCRIPTION_KEY", null);
                bundle.putInt("NEGATIVE_BUTTON_TEXT_RES_ID_KEY", 0);
                bundle.putCharSequence("NEGATIVE_BUTTON_TEXT_KEY", null);
                bundle.putInt("NEGATIVE_BUTTON_CONTENT_DESCRIPTION_RES_ID_KEY", 0);
                bundle.putCharSequence("NEGATIVE_BUTTON_CONTENT_DESCRIPTION_KEY", null);
                picker.applyArguments(bundle);
                // The chosen date goes to ReminderDateCallback for this item when the positive
                // button is pressed.
                ReminderDateCallback callback = new ReminderDateCallback(activity, item);
                PositiveButtonListener listener = new PositiveButtonListener(callback);
                picker.positiveListeners.add(listener);
                FragmentHost host = (FragmentHost) activity.fragments.host;
                // Show the picker as a dialog, tagged with the reminder key.
                picker.dismissed = false;
                picker.shownByMe = true;
                FragmentRegistry fragmentManager = host.fragmentManager;
                FragmentTransactionRecord transaction = new FragmentTransactionRecord(fragmentManager);
                transaction.reorderingAllowed = true;
                // The reminder key is the fragment tag.
                transaction.addOperation(0, picker, key, 1);
                transaction.commitInternal(false);
                return;
            }
            case 1: {
                int i2 = RemindersActivity.NO_FLAGS;
                LinearLayout linearLayout = new LinearLayout(activity);
                // 1 is LinearLayout.VERTICAL, so the two fields stack.
                linearLayout.setOrientation(1);
                // 16 dp in pixels: at density 2.0 that is 32 px on the sides and 16 px at the top.
                int dimension = (int) (16 * linearLayout.getResources().getDisplayMetrics().density);
                linearLayout.setPadding(dimension, dimension / 2, dimension, 0);
                TextInputLayout textInputLayout = new TextInputLayout(activity, null);
                textInputLayout.setHint(activity.getString(R.string.reminder_warn_days_before_label));
                TextInputEditText textInputEditText = new TextInputEditText(textInputLayout.getContext(), null);
                // 2 is InputType.TYPE_CLASS_NUMBER, so this field takes digits only.
                textInputEditText.setInputType(2);
                List entries = PrefsStore.entries;
                String key = item.key;
                textInputEditText.setText(String.valueOf(PrefsStore.daysBefore(activity, key)));
                textInputLayout.addView(textInputEditText);
                TextInputLayout textInputLayout2 = new TextInputLayout(activity, null);
                textInputLayout2.setHint(activity.getString(R.string.reminder_alert_days_label));
                textInputLayout2.setHelperText(activity.getString(R.string.reminder_alert_days_helper));
                TextInputEditText textInputEditText2 = new TextInputEditText(textInputLayout2.getContext(), null);
                // 1 is InputType.TYPE_CLASS_TEXT, so the text from NumberFormatter can be edited
                // as is.
                textInputEditText2.setInputType(1);
                textInputEditText2.setText(NumberFormatter.format(PrefsStore.alertDays(activity, key)));
                textInputLayout2.addView(textInputEditText2);
                linearLayout.addView(textInputLayout);
                linearLayout.addView(textInputLayout2);
                AlertDialogBuilder alertDialogBuilder = new AlertDialogBuilder(activity);
                String string = activity.getString(item.titleRes);
                AlertDialogParams alertDialogParams = (AlertDialogParams) alertDialogBuilder.params;
                alertDialogParams.title = string;
                alertDialogParams.customContent = linearLayout;
                // The save listener receives both fields and the item, and reads them when
                // pressed.
                alertDialogBuilder.setPositiveButton(R.string.action_save, new SettingsDialogClickListener(textInputLayout, textInputLayout2, activity, item));
                alertDialogBuilder.setNegativeButton(android.R.string.cancel, null);
                alertDialogBuilder.show();
                return;
            }
            default: {
                int i5 = RemindersActivity.NO_FLAGS;
                List entries = PrefsStore.entries;
                String key = item.key;
                // The saved date, settings and daily voice flag are removed first.
                // SharedPreferences updates memory at once on apply, so the rescheduling below
                // sees the cleared state.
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
