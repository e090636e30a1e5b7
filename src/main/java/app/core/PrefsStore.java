package app.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.veltaria.app.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/**
 * Document reminders. "reminders" holds each document's renewal date (epoch ms under its key);
 * "reminder_alerts" holds per document warn_before_KEY (warning window in days, default 30),
 * thresholds_KEY (the days before expiry that notify, e.g. "30, 7, 1"), the notified flags
 * shown_KEY_DAYS, and voice_reminders plus voice_delay_min for the spoken reminder.
 */
public abstract class PrefsStore {
    public static final List<DocEntry> docEntries = Collections.unmodifiableList(Arrays.asList(
            new DocEntry(R.string.reminder_doc_driving_license, R.string.reminder_doc_driving_license_desc, "driving_license"),
            new DocEntry(R.string.reminder_doc_vehicle_license, R.string.reminder_doc_vehicle_license_desc, "vehicle_license"),
            new DocEntry(R.string.reminder_doc_insurance, R.string.reminder_doc_insurance_desc, "insurance"),
            new DocEntry(R.string.reminder_doc_inspection, R.string.reminder_doc_inspection_desc, "inspection")));

    public static final List<Integer> defaultThresholds = Collections.unmodifiableList(Arrays.asList(30, 14, 7, 3, 1, 0));

    static SharedPreferences alerts(Context context) {
        return context.getApplicationContext().getSharedPreferences("reminder_alerts", 0);
    }

    /** The reminder of doc, or null when no renewal date is saved. */
    public static ServiceReminder reminderFor(Context context, DocEntry doc) {
        long due = context.getApplicationContext().getSharedPreferences("reminders", 0).getLong(doc.key, -1L);
        if (due <= 0) {
            return null;
        }
        // Whole calendar days from today to the renewal day, in the device's time zone.
        long days = Math.round((startOfDay(due) - startOfDay(System.currentTimeMillis())) / 86_400_000.0);
        return new ServiceReminder(doc, due, days, daysBefore(context, doc.key));
    }

    static long startOfDay(long millis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        c.set(Calendar.HOUR_OF_DAY, 12);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /** The documents with a saved date, in docEntries order. */
    public static List<ServiceReminder> reminders(Context context) {
        List<ServiceReminder> list = new ArrayList<>();
        for (DocEntry doc : docEntries) {
            ServiceReminder reminder = reminderFor(context, doc);
            if (reminder != null) {
                list.add(reminder);
            }
        }
        return list;
    }

    public static int daysBefore(Context context, String key) {
        return alerts(context).getInt("warn_before_" + key, 30);
    }

    /** The notifying days before expiry, largest first. */
    public static List<Integer> alertDays(Context context, String key) {
        String stored = alerts(context).getString("thresholds_" + key, null);
        if (stored == null) {
            return defaultThresholds;
        }
        return parseThresholds(stored);
    }

    /** Whole numbers of 0 or more from text, without repeats, largest first; others are skipped. */
    public static List<Integer> parseThresholds(String text) {
        List<Integer> days = new ArrayList<>();
        for (String part : text.split("[,\\s]+")) {
            try {
                int value = Integer.parseInt(part);
                if (value >= 0 && !days.contains(value)) {
                    days.add(value);
                }
            } catch (NumberFormatException ignored) {
                // not a number
            }
        }
        Collections.sort(days, Collections.reverseOrder());
        return days;
    }

    public static String joinDays(List<Integer> days) {
        StringBuilder sb = new StringBuilder();
        for (Integer day : days) {
            if (sb.length() > 0) {
                sb.append(", ");
            }
            sb.append(day);
        }
        return sb.toString();
    }

    public static String prefKey(int daysLeft, String key) {
        return "shown_" + key + "_" + daysLeft;
    }

    public static void markDailyWarnShown(int daysLeft, Context context, String key) {
        alerts(context).edit().putBoolean(prefKey(daysLeft, key), true).apply();
    }

    /** Forgets which notifications of the document were shown, so changed settings notify again. */
    public static void invalidate(Context context, String key) {
        SharedPreferences prefs = alerts(context);
        SharedPreferences.Editor editor = prefs.edit();
        for (String name : prefs.getAll().keySet()) {
            if (name.startsWith("shown_" + key + "_")) {
                editor.remove(name);
            }
        }
        editor.apply();
    }

    /** Removes the document's warning window, thresholds and notified flags. */
    public static void clearReminderSettings(Context context, String key) {
        invalidate(context, key);
        alerts(context).edit().remove("warn_before_" + key).remove("thresholds_" + key).apply();
    }

    /** Removes the saved renewal date of the document stored under key. */
    public static void deleteKey(Context context, String key) {
        context.getApplicationContext().getSharedPreferences("reminders", 0).edit().remove(key).apply();
    }

    public static boolean isVoiceEnabled(Context context) {
        return alerts(context).getBoolean("voice_reminders", true);
    }

    public static boolean isVoiceReminderEnabled(Context context) {
        return isVoiceEnabled(context);
    }
}
