package app.core;

import com.veltaria.app.RemindersActivity;

/**
 * Saves the renewal date picked for a document (the chosen UTC day; null means none was chosen)
 * and refreshes its notifications and row.
 */
public final class ReminderDateCallback {
    public final RemindersActivity activity;
    public final DocEntry item;

    public ReminderDateCallback(RemindersActivity activity, DocEntry item) {
        this.activity = activity;
        this.item = item;
    }

    public final void onResult(Long selection) {
        if (selection == null) {
            return;
        }
        String key = this.item.key;
        activity.getApplicationContext().getSharedPreferences("reminders", 0).edit()
                .putLong(key, selection).apply();
        // A new date notifies again from its first threshold.
        PrefsStore.invalidate(activity, key);
        AppUtils.scheduleDocumentReminder(activity);
        ObdUtilKt.postReminderNotifications(activity);
        activity.updateReminderRow(this.item);
    }
}
