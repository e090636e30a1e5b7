/*
 * Shows one reminder row per PrefsStore.docEntries entry, plus a voice-alert switch and delay
 * field, but only when pro access is active; otherwise it shows a toast and finishes before any
 * layout is set. onCreate inflates each row, stores its binding in reminderRows under the entry
 * key and then calls updateReminderRow. That method looks the binding up again by key and renders
 * the reminder from PrefsStore.reminderFor. It can be called again for a single entry to refresh
 * just that row.
 */
package com.veltaria.app;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.veltaria.app.databinding.ActivityRemindersBinding;
import com.veltaria.app.databinding.ItemReminderBinding;

import java.text.DateFormat;
import java.util.Date;
import java.util.LinkedHashMap;

import app.core.ActivityClickListener;
import app.core.ActivityHost;
import app.core.DeviceStatus;
import app.core.DocEntry;
import app.core.MathUtils;
import app.core.ObdUtilKt;
import app.core.ObdUtils;
import app.core.PrefsStore;
import app.core.ProAccessCache;
import app.core.ReminderClickListener;
import app.core.ServiceReminder;
import app.core.ToggleListener;
import app.core.VoiceDelayWatcher;

public final class RemindersActivity extends ActivityHost {
    public static final int NO_FLAGS = 0;
    public ActivityRemindersBinding viewBinding;
    /**
     * Maps reminder type key to row binding, in the order of PrefsStore.docEntries. A duplicate
     * key would replace the earlier row, leaving only the last one updatable.
     */
    public final LinkedHashMap reminderRows = new LinkedHashMap();


    @Override
    public final void onCreate(@androidx.annotation.Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean proUnlocked;
        // Without the pro unlock the screen is locked. Otherwise the in-memory access state is
        // used, or the cached flag, which defaults to false.
        if (!ObdUtilKt.isProUnlocked(this)) {
            proUnlocked = false;
        } else {
            // Prefer the in-memory access state, fall back to the cached preference.
            DeviceStatus access = ProAccessCache.accessState;
            proUnlocked = access != null ? access.accessActive
                    : getSharedPreferences("pro_access_cache", 0).getBoolean("access_active", false);
        }
        // Returning before inflation leaves viewBinding null and reminderRows empty, so
        // updateReminderRow would do nothing for any entry. Toast duration 1 is Toast.LENGTH_LONG.
        if (!proUnlocked) {
            Toast.makeText(this, R.string.pro_feature_locked, 1).show();
            finish();
            return;
        }
        viewBinding = ActivityRemindersBinding.inflate(getLayoutInflater());
        setContentView(viewBinding.rootView);
        setSupportActionBar(viewBinding.toolbar);
        androidx.appcompat.app.ActionBar bar = getSupportActionBar();
        if (bar != null) {
            bar.setDisplayHomeAsUpEnabled(true);
        }
        bar = getSupportActionBar();
        if (bar != null) {
            bar.setTitle(getString(R.string.card_reminders_title));
        }
        viewBinding.toolbar.setNavigationOnClickListener(new ActivityClickListener(11, this));

        viewBinding.voiceSwitch.setChecked(PrefsStore.isVoiceEnabled(this));
        Context applicationContext = getApplicationContext();
        // The stored delay defaults to 10 and is clamped to 1..120 before display, so a stored 0
        // shows as 1 and a stored 500 shows as 120.
        viewBinding.voiceDelayInput.setText(
                String.valueOf(MathUtils.coerceInInt(
                        applicationContext.getSharedPreferences("reminder_alerts", 0)
                                .getInt("voice_delay_min", 10), 1, 120)));
        // Listeners are attached only after the initial values are set, so filling in the switch
        // and the delay text does not fire them.
        viewBinding.voiceSwitch.setOnCheckedChangeListener(new ToggleListener(this, 2));
        viewBinding.voiceDelayInput.addTextChangedListener(new VoiceDelayWatcher(this));

        LayoutInflater inflater = LayoutInflater.from(this);
        for (DocEntry type : PrefsStore.docEntries) {
            ItemReminderBinding row = ItemReminderBinding.inflate(
                    inflater, viewBinding.remindersContainer, true);
            row.title.setText(getString(type.titleRes));
            row.subtitle.setText(getString(type.descRes));
            String key = type.key;
            String iconRes;
            // Four known keys get their own icon; any other key falls back to the last, default
            // icon.
            if (key.equals("driving_license")) {
                iconRes = "\uD83E\uDEAA";
            } else if (key.equals("vehicle_license")) {
                iconRes = "\uD83D\uDE97";
            } else if (key.equals("insurance")) {
                iconRes = "\uD83D\uDEE1";
            } else if (key.equals("inspection")) {
                iconRes = "\uD83D\uDD0D";
            } else {
                iconRes = "\uD83D\uDCC5";
            }
            row.icon.setText(iconRes);
            // The row, its settings button and its clear button each get a ReminderClickListener
            // bound to this entry, told apart by the final argument.
            row.rootView.setOnClickListener(new ReminderClickListener(this, type, 0));
            row.settingsButton.setOnClickListener(new ReminderClickListener(this, type, 1));
            row.clearButton.setOnClickListener(new ReminderClickListener(this, type, 2));
            // The binding must be stored before updateReminderRow runs, because that method finds
            // the row only through this map and would otherwise return without filling it in.
            reminderRows.put(type.key, row);
            updateReminderRow(type);
        }
    }

    /**
     * Renders one row's status. With no reminder it shows a plain not-set line in the theme's
     * secondary text color; otherwise it shows three lines (due date, days phrase and warning
     * window) in a color picked from the overdue and due flags.
     */
    public final void updateReminderRow(DocEntry type) {
        ItemReminderBinding row = (ItemReminderBinding) reminderRows.get(type.key);
        // Entries without a stored row are ignored, for example when onCreate exited early.
        if (row == null) {
            return;
        }
        ServiceReminder reminder = PrefsStore.reminderFor(this, type);
        View clear = row.clearButton;
        TextView status = row.status;
        if (reminder == null) {
            status.setText(getString(R.string.reminder_not_set));
            // The secondary color comes from the theme attribute, with getColor falling back to 0
            // if the attribute is absent; the TypedArray is recycled right after reading.
            TypedArray attrs = obtainStyledAttributes(new int[]{android.R.attr.textColorSecondary});
            ObdUtils.checkNotNullExpression(attrs, "obtainStyledAttributes(...)");
            int secondary = attrs.getColor(0, 0);
            attrs.recycle();
            status.setTextColor(secondary);
            clear.setVisibility(View.GONE);
            return;
        }
        clear.setVisibility(View.VISIBLE);
        // Style 2 is DateFormat.MEDIUM in the default locale, applied to the reminder's dueMillis.
        String dateStr = DateFormat.getDateInstance(2).format(new Date(reminder.dueMillis));
        String dateLine = getString(R.string.reminder_renewal_date, dateStr);
        ObdUtils.checkNotNullExpression(dateLine, "getString(...)");
        int windowDays = PrefsStore.daysBefore(this, type.key);
        String daysStr;
        // A negative daysLeft counts days since expiry and is shown as a positive number, so -3 shows
        // 3. Zero means today, and a positive value is days left.
        if (reminder.daysLeft < 0) {
            daysStr = getString(R.string.reminder_expired, -reminder.daysLeft);
        } else if (reminder.daysLeft == 0) {
            daysStr = getString(R.string.reminder_expires_today);
        } else {
            // The days-left string takes both the count and the formatted date, for example 5 and
            // the due date for a reminder five days out.
            daysStr = getString(R.string.reminder_days_left, reminder.daysLeft, dateStr);
        }
        String days = daysStr;
        ObdUtils.checkNotNull(days);
        String warnLine = getString(R.string.reminder_warn_window, windowDays);
        // The three parts are joined with newlines into one status text, in the order date line,
        // days phrase, warning window built from PrefsStore.daysBefore.
        status.setText(dateLine + "\n" + days + "\n" + warnLine);
        // Overdue wins over due, and the ok color is used only when neither is set.
        int color = reminder.overdue ? getColor(R.color.status_expired)
                : reminder.due ? getColor(R.color.status_warning)
                : getColor(R.color.status_ok);
        status.setTextColor(color);
    }
}
