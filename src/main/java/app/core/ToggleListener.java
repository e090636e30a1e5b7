/*
 * Handles two switches, chosen by kind. Kind 1 applies OBD-only mode on the main screen and then
 * refreshes what it shows. Any other kind stores the voice-reminders flag. The activity is cast to
 * the class its kind expects, so a mismatched pairing throws ClassCastException.
 */
package app.core;

import android.widget.CompoundButton;

import com.veltaria.app.MainActivity;
import com.veltaria.app.RemindersActivity;

/** Switch listeners: kind 1 the overview's OBD-only switch, 2 the reminders' voice switch. */
public final class ToggleListener implements CompoundButton.OnCheckedChangeListener {
    public final ActivityHost activity;
    public final int kind;

    public ToggleListener(ActivityHost activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        if (kind == 1) {
            MainActivity main = (MainActivity) activity;
            Alerts.setObdOnlyMode(main, checked);
            main.updateProVisibility();
            main.refreshOverview();
        } else {
            RemindersActivity reminders = (RemindersActivity) activity;
            // The switch state is only written to preferences with apply(), which saves in the
            // background; nothing on screen is refreshed.
            reminders.getApplicationContext().getSharedPreferences("reminder_alerts", 0).edit()
                    .putBoolean("voice_reminders", checked).apply();
        }
    }
}
