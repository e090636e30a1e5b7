/*
 * Dialog click handler whose constructor picks one of three save actions by setting kind and
 * reusing four generic fields. Kind 0 stores a driver name and two switch states, then refreshes
 * the dashboard. Kind 1 records the chosen list item in a ValueHolder and shows its label on a
 * button. Any other kind saves a document entry's warning days and threshold list under
 * reminder_alerts, then reschedules reminders and redraws the entry's row. The fields mean
 * different things per kind, so each branch casts them to the types its constructor stored.
 */
package app.core;

import android.content.DialogInterface;
import android.text.Editable;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.veltaria.app.DashboardActivity;
import com.veltaria.app.R;
import com.veltaria.app.RemindersActivity;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.materialswitch.MaterialSwitch;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.util.List;

public final class SettingsDialogClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    /**
     * primary, secondary and input hold switches, text fields, a list or layouts depending on
     * kind; activity is the hosting activity in every constructor.
     */
    public final Object primary;
    public final ActivityHost activity;
    public final Object secondary;
    public final Object input;

    public SettingsDialogClickListener(MaterialSwitch pipaSwitch, DashboardActivity dashboardActivity, TextInputEditText nameInput, MaterialSwitch voiceSwitch) {
        this.kind = 0;
        this.primary = pipaSwitch;
        this.activity = dashboardActivity;
        this.secondary = nameInput;
        this.input = voiceSwitch;
    }

    public SettingsDialogClickListener(ValueHolder valueHolder, List list, MaterialButton materialButton, DashboardActivity dashboardActivity) {
        this.kind = 1;
        this.primary = valueHolder;
        this.input = list;
        this.secondary = materialButton;
        this.activity = dashboardActivity;
    }

    public SettingsDialogClickListener(TextInputLayout warnLayout, TextInputLayout thresholdsLayout, RemindersActivity remindersActivity, DocEntry docEntry) {
        this.kind = 2;
        this.primary = warnLayout;
        this.input = thresholdsLayout;
        this.activity = remindersActivity;
        this.secondary = docEntry;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.kind) {
            case 0: {
                boolean visible = DashboardActivity.isVisible;
                boolean isChecked = ((MaterialSwitch) this.primary).isChecked();
                Editable text = ((TextInputEditText) this.secondary).getText();
                String name = text != null ? text.toString() : null;
                if (name == null) {
                    // A null Editable or text becomes an empty name, so setDriverName never
                    // receives null.
                    name = "";
                }
                DashboardActivity dashboardActivity = (DashboardActivity) this.activity;
                PipaPrefs.setDriverName(dashboardActivity, name);
                PipaPrefs.setPipaEnabled(dashboardActivity, isChecked);
                // Voice responses are stored as on only when both switches are checked, e.g. voice
                // on with the pipa switch off saves false.
                PipaPrefs.setVoiceResponsesEnabled(dashboardActivity, ((MaterialSwitch) this.input).isChecked() && isChecked);
                dashboardActivity.updateNavButton();
                DashboardActivity.refreshMediaNote(dashboardActivity);
                // Toast duration 0 is Toast.LENGTH_SHORT.
                Toast.makeText(dashboardActivity, R.string.pipa_saved, 0).show();
                return;
            }
            case 1: {
                boolean visible = DashboardActivity.isVisible;
                // i is the index of the tapped item. The chosen HealthBriefingMode is stored, and its
                // label is shown on the button.
                Object selected = ((List) this.input).get(i);
                ((ValueHolder) this.primary).value = selected;
                TextView button = (MaterialButton) this.secondary;
                // The button text comes from the chosen mode's labelRes string resource.
                button.setText(((DashboardActivity) this.activity).getString(((HealthBriefingMode) selected).labelRes));
                // The dialog is closed right after the pick.
                dialogInterface.dismiss();
                return;
            }
            default: {
                int editCount = RemindersActivity.NO_FLAGS;
                EditText warnEditText = ((TextInputLayout) this.primary).getEditText();
                Editable warnText;
                String warnString;
                Integer parsed;
                int warnDays;
                // A missing field, missing text or a null from toIntOrNull falls back to 30, and
                // values below 1 are raised to 1, e.g. "abc" gives 30, "0" and "-5" give 1, "14"
                // stays 14.
                if (warnEditText != null && (warnText = warnEditText.getText()) != null && (warnString = warnText.toString()) != null
                        && (parsed = StringUtils.toIntOrNull(warnString)) != null) {
                    warnDays = parsed;
                } else {
                    warnDays = 30;
                }
                if (warnDays < 1) {
                    warnDays = 1;
                }
                String thresholdsText = null;
                EditText thresholdsEditText = ((TextInputLayout) this.input).getEditText();
                if (thresholdsEditText != null) {
                    Editable text = thresholdsEditText.getText();
                    if (text != null) {
                        thresholdsText = text.toString();
                    }
                }
                // A missing thresholds field or text becomes an empty string before parsing.
                String thresholds = thresholdsText != null ? thresholdsText : "";
                DocEntry entry = (DocEntry) this.secondary;
                String entryId = entry.key;
                RemindersActivity remindersActivity = (RemindersActivity) this.activity;
                ObdUtils.checkParameterNotNull(remindersActivity, "context");
                remindersActivity.getApplicationContext().getSharedPreferences("reminder_alerts", 0).edit()
                        .putInt("warn_before_".concat(entryId), warnDays >= 1 ? warnDays : 1).apply();
                // PrefsStore.invalidate follows each of the two writes for this entry.
                PrefsStore.invalidate(remindersActivity, entryId);
                // The raw text is parsed into day values and rejoined, so the stored string is in
                // joinDays' form, not the user's input.
                String joinedThresholds = PrefsStore.joinDays(PrefsStore.parseThresholds(thresholds));
                remindersActivity.getApplicationContext().getSharedPreferences("reminder_alerts", 0).edit()
                        .putString("thresholds_".concat(entryId), joinedThresholds).apply();
                PrefsStore.invalidate(remindersActivity, entryId);
                // Reminder scheduling and notifications run only after both values are written,
                // then the entry's row is redrawn.
                AppUtils.scheduleDocumentReminder(remindersActivity);
                ObdUtilKt.postReminderNotifications(remindersActivity);
                remindersActivity.updateReminderRow(entry);
                return;
            }
        }
    }
}
