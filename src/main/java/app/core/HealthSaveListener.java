/*
 * Runs when the drive-voice dialog is saved. It reads the six switch states and the mode held in
 * modeRef at click time, then writes them to two preference files. The switches and holder are
 * captured when the listener is built, so the dialog's current state is what gets saved, not its
 * state when opened.
 */
package app.core;

import android.content.DialogInterface;

import com.google.android.material.materialswitch.MaterialSwitch;
import com.veltaria.app.DashboardActivity;

/**
 * Save button of the drive-voice dialog: writes the six voice switches to obd_user_prefs and the
 * chosen start-up health mode to startup_health_briefing.
 */
public final class HealthSaveListener implements DialogInterface.OnClickListener {
    public final DashboardActivity activity;
    public final MaterialSwitch voiceDisconnect;
    public final MaterialSwitch voiceConnect;
    public final MaterialSwitch connectSummary;
    public final MaterialSwitch tripEndSummary;
    public final MaterialSwitch tripEndDialog;
    public final MaterialSwitch oilMaintenanceVoice;
    /**
     * Holds a HealthBriefingMode; the mode picker replaces it, and onClick casts it to that type.
     */
    public final ValueHolder modeRef;

    public HealthSaveListener(DashboardActivity activity, MaterialSwitch voiceDisconnect, MaterialSwitch voiceConnect,
            MaterialSwitch connectSummary, MaterialSwitch tripEndSummary, MaterialSwitch tripEndDialog,
            MaterialSwitch oilMaintenanceVoice, ValueHolder modeRef) {
        this.activity = activity;
        this.voiceDisconnect = voiceDisconnect;
        this.voiceConnect = voiceConnect;
        this.connectSummary = connectSummary;
        this.tripEndSummary = tripEndSummary;
        this.tripEndDialog = tripEndDialog;
        this.oilMaintenanceVoice = oilMaintenanceVoice;
        this.modeRef = modeRef;
    }

    /**
     * Has no return value and does not dismiss the dialog itself.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Runs before either write, so anything it changes in the stored preferences happens ahead
        // of the new values, not after them.
        Alerts.migratePrefs(activity);
        // All six switches go through one editor, so they are stored together in a single apply.
        activity.getSharedPreferences("obd_user_prefs", 0).edit()
                .putBoolean("voice_disconnect", voiceDisconnect.isChecked())
                .putBoolean("voice_connect", voiceConnect.isChecked())
                .putBoolean("connect_summary", connectSummary.isChecked())
                .putBoolean("trip_end_summary", tripEndSummary.isChecked())
                .putBoolean("trip_end_dialog", tripEndDialog.isChecked())
                .putBoolean("oil_maintenance_voice", oilMaintenanceVoice.isChecked())
                .apply();
        // Stores the mode's key rather than its ordinal, so reordering the enum does not change
        // what a saved value means.
        activity.getSharedPreferences("startup_health_briefing", 0).edit()
                .putString("mode", ((HealthBriefingMode) modeRef.value).key)
                .apply();
    }
}
