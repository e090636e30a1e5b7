package app.core;

import android.view.View;

import com.google.android.material.button.MaterialButton;
import com.veltaria.app.DashboardActivity;
import com.veltaria.app.R;

/**
 * The start-up health mode button of the drive-voice dialog (kind 0, the only one): offers the
 * modes; SettingsDialogClickListener keeps the choice in modeRef and shows it on the button.
 */
public final class HealthModeClickListener implements View.OnClickListener {
    public final ValueHolder modeRef;
    public final DashboardActivity activity;
    public final MaterialButton button;
    public final int kind;

    public HealthModeClickListener(ValueHolder modeRef, DashboardActivity activity, MaterialButton button, int kind) {
        this.modeRef = modeRef;
        this.activity = activity;
        this.button = button;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        EntryList modes = HealthBriefingMode.entries;
        String[] labels = new String[modes.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = activity.getString(((HealthBriefingMode) modes.get(i)).labelRes);
        }
        AlertDialogBuilder builder = new AlertDialogBuilder(activity);
        builder.setTitle(R.string.voice_option_startup_health);
        builder.setSingleChoiceItems(labels, modes.indexOf(modeRef.value),
                new SettingsDialogClickListener(modeRef, modes, button, activity));
        builder.setNegativeButton(R.string.action_cancel, null);
        builder.show();
    }
}
