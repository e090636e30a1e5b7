/*
 * Handles the positive button of the alert threshold dialog: it reads twelve text fields, passes
 * the coolant values through PipaHelpers.toCelsius, converts speeds to km/h when imperial units
 * are set, and range-checks five groups. Parsing is all-or-nothing: a missing or unparseable field
 * ends the method with no save and no toast. Each group that passes is written to
 * "obd_alert_thresholds" on its own, so a partial save can happen. Only when all five groups pass
 * are voice alerts and dashboard auto-open switched on, the views restyled and redrawn, and a
 * success toast shown; otherwise an error toast appears.
 */
package app.core;

import android.content.DialogInterface;
import android.text.Editable;
import android.widget.Toast;

import com.veltaria.app.DashboardActivity;
import com.veltaria.app.R;
import com.google.android.material.textfield.TextInputEditText;

/**
 * Positive-button handler of the alert threshold dialog: parses every input,
 * stores each threshold group that passes its range check and reports whether
 * all of them were valid.
 */
public final class ThresholdSaveListener implements DialogInterface.OnClickListener {

    /**
     * Supplies the preferences, unit settings, views and view model that a save reads and updates.
     */
    public final DashboardActivity activity;
    /**
     * Entered in the display unit; converted by PipaHelpers.toCelsius before the 40..120 range
     * check.
     */
    public final TextInputEditText coolantWarnInput;
    public final TextInputEditText coolantCritInput;
    /**
     * Read as mph when imperial units are set and converted to km/h; otherwise taken as km/h.
     */
    public final TextInputEditText speedWarnInput;
    public final TextInputEditText speedCritInput;
    /**
     * Used exactly as entered, with no unit conversion.
     */
    public final TextInputEditText rpmWarnInput;
    public final TextInputEditText rpmCritInput;
    /**
     * Battery fields are parsed as floats, unlike the other integer fields.
     */
    public final TextInputEditText battLowWarnInput;
    public final TextInputEditText battLowCritInput;
    public final TextInputEditText battHighWarnInput;
    public final TextInputEditText battHighCritInput;
    /**
     * For fuel the critical value must be lower than the warning value, the reverse of the other
     * integer groups.
     */
    public final TextInputEditText fuelWarnInput;
    public final TextInputEditText fuelCritInput;

    /**
     * Only keeps the references; the text is read when the button is clicked, not here.
     */
    public ThresholdSaveListener(DashboardActivity dashboardActivity,
                                 TextInputEditText coolantWarnInput,
                                 TextInputEditText coolantCritInput,
                                 TextInputEditText speedWarnInput,
                                 TextInputEditText speedCritInput,
                                 TextInputEditText rpmWarnInput,
                                 TextInputEditText rpmCritInput,
                                 TextInputEditText battLowWarnInput,
                                 TextInputEditText battLowCritInput,
                                 TextInputEditText battHighWarnInput,
                                 TextInputEditText battHighCritInput,
                                 TextInputEditText fuelWarnInput,
                                 TextInputEditText fuelCritInput) {
        this.activity = dashboardActivity;
        this.coolantWarnInput = coolantWarnInput;
        this.coolantCritInput = coolantCritInput;
        this.speedWarnInput = speedWarnInput;
        this.speedCritInput = speedCritInput;
        this.rpmWarnInput = rpmWarnInput;
        this.rpmCritInput = rpmCritInput;
        this.battLowWarnInput = battLowWarnInput;
        this.battLowCritInput = battLowCritInput;
        this.battHighWarnInput = battHighWarnInput;
        this.battHighCritInput = battHighCritInput;
        this.fuelWarnInput = fuelWarnInput;
        this.fuelCritInput = fuelCritInput;
    }

    /**
     * The dialog and button arguments are not used; every input comes from the stored fields.
     */
    @Override
    public final void onClick(DialogInterface dialogInterface, int n) {
            // Used for unit lookups, preferences, toasts and redrawing throughout.
            DashboardActivity access = this.activity;
            Editable text2 = this.coolantWarnInput.getText();
            Integer coolantWarnInt2 = null;
            // A null Editable or a failed integer parse stops here. The same rule holds at each
            // nested level below, so an empty field anywhere aborts the whole save silently.
            if (text2 != null && (coolantWarnInt2 = StringUtils.toIntOrNull(text2.toString())) != null) {
                // Converted before the range check, so the 40..120 bounds below apply to the
                // converted value.
                int coolantWarnVal = PipaHelpers.toCelsius(access, coolantWarnInt2);
                
                Editable text3 = this.coolantCritInput.getText();
                Integer coolantCritInt2;
                
                if (text3 != null && (coolantCritInt2 = StringUtils.toIntOrNull(text3.toString())) != null) {
                    int coolantCritVal = PipaHelpers.toCelsius(access, coolantCritInt2);
                    
                    Editable text4 = this.speedWarnInput.getText();
                    Integer speedWarnInt2;
                    
                    if (text4 != null && (speedWarnInt2 = StringUtils.toIntOrNull(text4.toString())) != null) {
                        int speedWarnVal = speedWarnInt2;
                        // Speeds entered in mph are stored in km/h
                        if (PipaHelpers.isImperialUnits(access)) {
                            // Example: 60 mph / 0.621371 ≈ 96.56, which rounds to 97 km/h.
                            speedWarnVal = ObdUtils.roundToInt((float) speedWarnVal / 0.621371f);
                        }
                        
                        Editable text5 = this.speedCritInput.getText();
                        Integer speedCritInt2;
                        
                        if (text5 != null && (speedCritInt2 = StringUtils.toIntOrNull(text5.toString())) != null) {
                            int speedCritVal = speedCritInt2;
                            if (PipaHelpers.isImperialUnits(access)) {
                                // Converted the same way, so both speed values are in km/h before
                                // the 30..300 check below; 75 mph becomes 120.7, rounded to 121.
                                speedCritVal = ObdUtils.roundToInt((float) speedCritVal / 0.621371f);
                            }
                            
                            Editable text6 = this.rpmWarnInput.getText();
                            Integer rpmWarnInt2;
                            
                            if (text6 != null && (rpmWarnInt2 = StringUtils.toIntOrNull(text6.toString())) != null) {
                                int rpmWarnVal = rpmWarnInt2;
                                Editable text7 = this.rpmCritInput.getText();
                                Integer rpmCritInt2;
                                
                                if (text7 != null && (rpmCritInt2 = StringUtils.toIntOrNull(text7.toString())) != null) {
                                    int rpmCritVal = rpmCritInt2;
                                    Editable text8 = this.battLowWarnInput.getText();
                                    Float battLowWarnFlt2;
                                    
                                    // toFloatOrNull lets battery entries carry decimals such as
                                    // 11.8.
                                    if (text8 != null && (battLowWarnFlt2 = StringUtils.toFloatOrNull(text8.toString())) != null) {
                                        float battLowWarnVal = battLowWarnFlt2;
                                        Editable text9 = this.battLowCritInput.getText();
                                        Float battLowCritFlt2;
                                        
                                        if (text9 != null && (battLowCritFlt2 = StringUtils.toFloatOrNull(text9.toString())) != null) {
                                            float battLowCritVal = battLowCritFlt2;
                                            Editable text10 = this.battHighWarnInput.getText();
                                            Float battHighWarnFlt2;
                                            
                                            if (text10 != null && (battHighWarnFlt2 = StringUtils.toFloatOrNull(text10.toString())) != null) {
                                                float battHighWarnVal = battHighWarnFlt2;
                                                Editable text11 = this.battHighCritInput.getText();
                                                Float battHighCritFlt2;
                                                
                                                if (text11 != null && (battHighCritFlt2 = StringUtils.toFloatOrNull(text11.toString())) != null) {
                                                    float battHighCritVal = battHighCritFlt2;
                                                    Editable text12 = this.fuelWarnInput.getText();
                                                    Integer fuelWarnInt2;
                                                    
                                                    if (text12 != null && (fuelWarnInt2 = StringUtils.toIntOrNull(text12.toString())) != null) {
                                                        int fuelWarnVal = fuelWarnInt2;
                                                        Editable text13 = this.fuelCritInput.getText();
                                                        Integer fuelCritInt2;
                                                        
                                                        if (text13 != null && (fuelCritInt2 = StringUtils.toIntOrNull(text13.toString())) != null) {
                                                            int fuelCritVal = fuelCritInt2;
                                                            
                                                            // Both coolant values must be within 40..120
                                                            // inclusive, and critical must be strictly above
                                                            // warning. Example: warn 100, crit 110 passes; warn
                                                            // 110, crit 110 fails.
                                                            boolean coolantOk = 40 <= coolantWarnVal && coolantWarnVal < 121 && 40 <= coolantCritVal && coolantCritVal < 121 && coolantCritVal > coolantWarnVal;
                                                            if (coolantOk) {
                                                                // Each group gets its own edit and apply, so a valid
                                                                // group stays saved even when another group fails
                                                                // and the error toast is shown.
                                                                access.getSharedPreferences("obd_alert_thresholds", 0).edit().putInt("coolant_warn", coolantWarnVal).putInt("coolant_crit", coolantCritVal).apply();
                                                            }
                                                            
                                                            // Both speed values must be within 30..300 km/h,
                                                            // with critical above warning. Example: 97 warn and
                                                            // 121 crit, converted from 60 and 75 mph, pass.
                                                            boolean speedOk = 30 <= speedWarnVal && speedWarnVal < 301 && 30 <= speedCritVal && speedCritVal < 301 && speedCritVal > speedWarnVal;
                                                            if (speedOk) {
                                                                access.getSharedPreferences("obd_alert_thresholds", 0).edit().putInt("speed_warn", speedWarnVal).putInt("speed_crit", speedCritVal).apply();
                                                            }
                                                            
                                                            // Warning must be within 1000..7000 and critical
                                                            // within 1000..8000, so critical may exceed the
                                                            // warning range. Example: 6500/7500 passes;
                                                            // 7200/7500 fails on the warning bound.
                                                            boolean rpmOk = 1000 <= rpmWarnVal && rpmWarnVal < 7001 && 1000 <= rpmCritVal && rpmCritVal < 8001 && rpmCritVal > rpmWarnVal;
                                                            if (rpmOk) {
                                                                access.getSharedPreferences("obd_alert_thresholds", 0).edit().putInt("rpm_warn", rpmWarnVal).putInt("rpm_crit", rpmCritVal).apply();
                                                            }
                                                            
                                                            // Only the low warning and high critical values are
                                                            // range-checked against 9..16; low critical and high
                                                            // warning only need ordering. Example: low 11.5/11.0
                                                            // and high 14.8/15.2 pass; low critical 11.6 above
                                                            // low warning 11.5 fails.
                                                            boolean battOk = battLowCritVal < battLowWarnVal && battHighWarnVal < battHighCritVal && 9.0f <= battLowWarnVal && battLowWarnVal <= 16.0f && 9.0f <= battHighCritVal && battHighCritVal <= 16.0f;
                                                            if (battOk) {
                                                                // All four battery values are written together, so
                                                                // the group is never saved in part.
                                                                access.getSharedPreferences("obd_alert_thresholds", 0).edit().putFloat("batt_low_warn", battLowWarnVal).putFloat("batt_low_crit", battLowCritVal).putFloat("batt_high_warn", battHighWarnVal).putFloat("batt_high_crit", battHighCritVal).apply();
                                                            }
                                                            
                                                            // Warning must be within 5..50 and critical within
                                                            // 1..40, with critical below warning. Example: warn
                                                            // 15, crit 5 passes; warn 5, crit 10 fails.
                                                            boolean fuelOk = 5 <= fuelWarnVal && fuelWarnVal < 51 && 1 <= fuelCritVal && fuelCritVal < 41 && fuelCritVal < fuelWarnVal;
                                                            if (fuelOk) {
                                                                access.getSharedPreferences("obd_alert_thresholds", 0).edit().putInt("fuel_warn", fuelWarnVal).putInt("fuel_crit", fuelCritVal).apply();
                                                            }
                                                            
                                                            // The success path needs all five groups to pass; on
                                                            // failure, any groups that passed above have already
                                                            // been saved.
                                                            if (coolantOk && speedOk && rpmOk && battOk && fuelOk) {
                                                                // migratePrefs runs before each write to
                                                                // "obd_user_prefs". This write turns voice alerts on
                                                                // and clears the flag recording that the user
                                                                // switched them off.
                                                                AppUtils.migratePrefs(access);
                                                                access.getSharedPreferences("obd_user_prefs", 0).edit().putBoolean("voice_alerts", true).putBoolean("voice_alerts_user_off", false).apply();
                                                                AppUtils.migratePrefs(access);
                                                                // Saving a full valid set also enables opening the
                                                                // dashboard automatically.
                                                                access.getSharedPreferences("obd_user_prefs", 0).edit().putBoolean("auto_open_dashboard", true).apply();
                                                                
                                                                // The theme and gauge style are applied before
                                                                // renderSnapshot, so the redraw uses the updated
                                                                // styling.
                                                                access.applyTheme();
                                                                
                                                                GaugeViewSet gaugeViewSet = access.gaugeViews;
                                                                // A null gaugeViews is reported through
                                                                // throwUninitialized with the field name rather than
                                                                // passed on to applyGaugeStyle.
                                                                if (gaugeViewSet == null) {
                                                                    ObdUtils.throwUninitialized("gaugeViews");
                                                                    throw null;
                                                                }
                                                                ObdUtils.applyGaugeStyle(access, gaugeViewSet);
                                                                // Latest snapshot held by the view model; it is null
                                                                // until data arrives, and then nothing is redrawn.
                                                                ObdSnapshot value = (ObdSnapshot) access.getDashboardViewModel().snapshots.getValue();
                                                                if (value != null) {
                                                                    access.renderSnapshot(value);
                                                                }
                                                                // Duration 0 is Toast.LENGTH_SHORT.
                                                                Toast.makeText(access, R.string.alert_saved, 0).show();
                                                            } else {
                                                                // Duration 1 is Toast.LENGTH_LONG, so the
                                                                // invalid-input message stays up longer than the
                                                                // success message.
                                                                Toast.makeText(access, R.string.alert_invalid, 1).show();
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
    }
}
