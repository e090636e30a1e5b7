/*
 * Robolectric tests of document reminders, run with Pro access granted by the inherited setup. The
 * first test sets an insurance date through the picker callback, then edits the row's warning
 * window, thresholds and voice settings. It checks that a fresh screen shows all of them and that
 * Clear removes the date. The second test drives the due and notification rule directly through
 * the prefs and the notification poster, counting posts with the shadow notification manager.
 */
package com.veltaria.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.veltaria.app.databinding.ItemReminderBinding;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.ArrayList;
import java.util.List;

import java.util.concurrent.TimeUnit;

import app.core.DocEntry;
import app.core.ObdUtilKt;
import app.core.PrefsStore;
import app.core.ReminderDateCallback;
import app.core.ServiceReminder;

@RunWith(RobolectricTestRunner.class)
public class RemindersTest extends PaidAccess {
    /**
     * Returns now plus whole days in milliseconds; a negative count gives a past date, as the
     * overdue case uses.
     */
    private static long inDays(int days) {
        return System.currentTimeMillis() + TimeUnit.DAYS.toMillis(days);
    }

    /**
     * Depth-first walk that gathers EditTexts in layout order, so indexes 0 and 1 are the dialog's
     * first and second inputs.
     */
    private static void collect(View view, List<EditText> out) {
        if (view instanceof EditText) out.add((EditText) view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
        }
    }

    private ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) app.getSystemService(NotificationManager.class));
    }

    /** A date picked for insurance is saved, notifies on its threshold day and shows after a restart. */
    @Test
    public void pickedDatePersistsAndNotifiesOnThresholdDay() {
        RemindersActivity activity = Robolectric.buildActivity(RemindersActivity.class).setup().get();
        // Index 2 of docEntries is taken as the insurance entry, keyed "insurance" in both the
        // rows map and the prefs.
        DocEntry insurance = PrefsStore.docEntries.get(2);
        ItemReminderBinding row = (ItemReminderBinding) activity.reminderRows.get("insurance");
        assertEquals(activity.getString(R.string.reminder_not_set), row.status.getText().toString());

        long due = inDays(7);
        // Calls the picker's result callback directly. Seven days out is saved in millis under the
        // entry key and, being a threshold day, posts one notification at once, unlike the
        // five-day date in the next test.
        new ReminderDateCallback(activity, insurance).onResult(due);
        assertEquals(due, app.getSharedPreferences("reminders", 0).getLong("insurance", -1));
        assertEquals(1, notifications().size());
        Notification posted = notifications().getAllNotifications().get(0);
        assertEquals("document_reminders", posted.getChannelId());
        assertEquals(activity.getString(R.string.reminder_notif_days, activity.getString(insurance.titleRes), 7,
                        java.text.DateFormat.getDateInstance(java.text.DateFormat.MEDIUM).format(new java.util.Date(due))),
                posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // Warning days and thresholds from the row's settings dialog; voice switch and delay.
        row.settingsButton.performClick();
        // The dialog appears only after the main looper runs, so it must be idled before
        // getLatestDialog can find it.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        List<EditText> inputs = new ArrayList<>();
        collect(dialog.getWindow().getDecorView(), inputs);
        inputs.get(0).setText("10");
        // The first input is the warning window in days and the second the threshold list; "10 2"
        // is read back later as [10, 2].
        inputs.get(1).setText("10 2");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The restarted screen expects the switch off, so this click turns off a setting that
        // starts on. The delay has no save step, yet it must read 25 after the restart.
        activity.viewBinding.voiceSwitch.performClick();
        activity.viewBinding.voiceDelayInput.setText("25");

        RemindersActivity again = Robolectric.buildActivity(RemindersActivity.class).setup().get();
        ItemReminderBinding shown = (ItemReminderBinding) again.reminderRows.get("insurance");
        String status = shown.status.getText().toString();
        assertTrue(status, status.contains(again.getString(R.string.reminder_days_left, 7,
                java.text.DateFormat.getDateInstance(java.text.DateFormat.MEDIUM).format(new java.util.Date(due)))));
        assertTrue(status, status.endsWith(again.getString(R.string.reminder_warn_window, 10)));
        assertEquals(java.util.Arrays.asList(10, 2), PrefsStore.alertDays(app, "insurance"));
        assertFalse(again.viewBinding.voiceSwitch.isChecked());
        assertEquals("25", again.viewBinding.voiceDelayInput.getText().toString());
        assertEquals(View.VISIBLE, shown.clearButton.getVisibility());
        shown.clearButton.performClick();
        // Clear removes the saved date, so the read falls back to the -1 default and the row shows
        // not set again.
        assertEquals(-1, app.getSharedPreferences("reminders", 0).getLong("insurance", -1));
        assertEquals(again.getString(R.string.reminder_not_set), shown.status.getText().toString());
    }

    /** The due rule: only threshold days within the warning window notify, each once; an expired date once. */
    @Test
    public void reminderDueRule() {
        SharedPreferences dates = app.getSharedPreferences("reminders", 0);
        SharedPreferences alerts = app.getSharedPreferences("reminder_alerts", 0);
        DocEntry license = PrefsStore.docEntries.get(0);

        // Five days left is inside the warning window, so the entry is due, yet 5 is not a
        // threshold day and nothing posts.
        dates.edit().putLong("driving_license", inDays(5)).commit();
        ServiceReminder five = PrefsStore.reminderFor(app, license);
        assertEquals(5, five.daysLeft);
        assertTrue(five.due);
        assertFalse(five.overdue);
        ObdUtilKt.postReminderNotifications(app);
        assertEquals(0, notifications().size());

        dates.edit().putLong("driving_license", inDays(45)).commit();
        alerts.edit().putString("thresholds_driving_license", "60, 45").commit();
        // 45 days is a threshold but lies outside the default window, so it is neither due nor
        // posted until the window is widened to 60.
        assertFalse(PrefsStore.reminderFor(app, license).due);
        ObdUtilKt.postReminderNotifications(app);
        assertEquals(0, notifications().size());
        alerts.edit().putInt("warn_before_driving_license", 60).commit();
        ObdUtilKt.postReminderNotifications(app);
        // Posting twice still leaves one notification: each threshold day notifies only once
        // however often the poster runs.
        ObdUtilKt.postReminderNotifications(app);
        assertEquals(1, notifications().size());

        dates.edit().putLong("vehicle_license", inDays(-3)).commit();
        assertTrue(PrefsStore.reminderFor(app, PrefsStore.docEntries.get(1)).overdue);
        ObdUtilKt.postReminderNotifications(app);
        // An expired date counts as overdue and also notifies only once, so the total rises to
        // two.
        ObdUtilKt.postReminderNotifications(app);
        assertEquals(2, notifications().size());
        // Thresholds split on spaces and commas, drop non-numbers and negatives, collapse
        // duplicates and sort largest first: "7 45, x -1 0 7" gives 45, 7, 0.
        assertEquals(java.util.Arrays.asList(45, 7, 0), PrefsStore.parseThresholds("7 45, x -1 0 7"));
    }
}
