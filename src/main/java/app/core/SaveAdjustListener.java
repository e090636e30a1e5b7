/*
 * On click, parses and checks every field of one oil section. Only if all pass does it write one
 * preferences batch whose keys prefKey forms from the oil type. It then saves the limits as a
 * template, shows a toast and recreates the activity. Any failure shows an error toast and saves
 * nothing.
 */
package app.core;

import android.view.View;
import android.widget.Toast;

import com.veltaria.app.R;
import com.veltaria.app.maintenance.OilMaintenanceActivity;

/**
 * "Save" of an oil section: stores the intervals, warnings, odometer at the last change and the
 * manual km without recording a new change.
 */
public final class SaveAdjustListener implements View.OnClickListener {
    public final FieldPair intervalKmField;
    public final FieldPair intervalDaysField;
    public final FieldPair warnKmField;
    public final FieldPair warnDaysField;
    public final OilMaintenanceActivity activity;
    public final FieldPair odometerField;
    public final FieldPair manualKmField;
    public final Item type;

    public SaveAdjustListener(FieldPair intervalKmField, FieldPair intervalDaysField,
                              FieldPair warnKmField, FieldPair warnDaysField,
                              OilMaintenanceActivity activity, FieldPair odometerField,
                              FieldPair manualKmField, Item type) {
        this.intervalKmField = intervalKmField;
        this.intervalDaysField = intervalDaysField;
        this.warnKmField = warnKmField;
        this.warnDaysField = warnDaysField;
        this.activity = activity;
        this.odometerField = odometerField;
        this.manualKmField = manualKmField;
        this.type = type;
    }

    @Override
    public final void onClick(View v) {
        // A null or non-numeric field yields null through toInt, which the check below rejects.
        Integer intervalKm = toInt(intervalKmField.getTrimmedText());
        Integer intervalDays = toInt(intervalDaysField.getTrimmedText());
        Integer warnKm = toInt(warnKmField.getTrimmedText());
        Integer warnDays = toInt(warnDaysField.getTrimmedText());
        // The odometer and manual km are optional: empty removes the odometer baseline and
        // counts 0 manual km, but text that is not a number is rejected like the intervals.
        String odometerText = odometerField.getTrimmedText();
        // For example, odometer text "12a" leaves odometerText set but odometer null, so the save
        // is refused.
        Float odometer = odometerText != null ? StringUtils.toFloatOrNull(odometerText) : null;
        String manualText = manualKmField.getTrimmedText();
        Float manualKm = manualText != null ? StringUtils.toFloatOrNull(manualText) : Float.valueOf(0f);
        // Intervals must be positive, but the warnings only need to parse, so a warning of 0 or
        // below is accepted.
        if (intervalKm == null || intervalDays == null || warnKm == null || warnDays == null
                || intervalKm <= 0 || intervalDays <= 0 || (odometerText != null && odometer == null)
                || manualKm == null) {
            Toast.makeText(activity, R.string.oil_invalid_values, Toast.LENGTH_LONG).show();
            return;
        }
        // All values go into the one oil_maintenance file. The type in each key keeps the values
        // of different oil types apart.
        android.content.SharedPreferences.Editor editor = activity.getApplicationContext()
                .getSharedPreferences("oil_maintenance", 0).edit()
                .putInt(VehicleUtils.prefKey(type, "interval_km"), intervalKm)
                .putInt(VehicleUtils.prefKey(type, "interval_days"), intervalDays)
                .putInt(VehicleUtils.prefKey(type, "warn_km"), warnKm)
                .putInt(VehicleUtils.prefKey(type, "warn_days"), warnDays)
                .putFloat(VehicleUtils.prefKey(type, "manual_km"), manualKm);
        if (odometer != null) {
            editor.putFloat(VehicleUtils.prefKey(type, "odometer_at_change"), odometer);
        } else {
            editor.remove(VehicleUtils.prefKey(type, "odometer_at_change"));
        }
        // The edit is applied before the template save, the toast and the recreate that follow.
        editor.apply();
        // The limits also become the template used by the next "mark changed".
        VehicleUtils.Companion.saveTemplate(activity, type, intervalKm, intervalDays, warnKm, warnDays);
        Toast.makeText(activity, R.string.oil_adjust_saved, Toast.LENGTH_LONG).show();
        // Recreating the activity rebuilds its views once the values are saved.
        activity.recreate();
    }

    /**
     * Gives null for both null and non-numeric text, so callers test a single value.
     */
    static Integer toInt(String text) {
        return text != null ? StringUtils.toIntOrNull(text) : null;
    }
}
