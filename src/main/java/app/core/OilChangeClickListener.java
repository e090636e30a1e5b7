/*
 * Click handler on the oil maintenance screen. It reads four integer fields (oil, air filter,
 * cabin filter, brake) and an optional price, records an oil change through VehicleUtils, shows a
 * confirmation and recreates the activity. Invalid input shows an error toast instead.
 */
package app.core;

import android.view.View;
import android.widget.Toast;

import com.veltaria.app.R;
import com.veltaria.app.maintenance.OilMaintenanceActivity;

public final class OilChangeClickListener implements View.OnClickListener {
    public final FieldPair oilInput;
    public final FieldPair airFilterInput;
    public final FieldPair cabinFilterInput;
    public final FieldPair brakeInput;
    public final OilMaintenanceActivity activity;
    public final FieldPair priceInput;
    public final Item markRecord;

    public OilChangeClickListener(FieldPair oilInput, FieldPair airFilterInput,
                                  FieldPair cabinFilterInput, FieldPair brakeInput,
                                  OilMaintenanceActivity activity, FieldPair priceInput,
                                  Item markRecord) {
        this.oilInput = oilInput;
        this.airFilterInput = airFilterInput;
        this.cabinFilterInput = cabinFilterInput;
        this.brakeInput = brakeInput;
        this.activity = activity;
        this.priceInput = priceInput;
        this.markRecord = markRecord;
    }

    @Override
    public final void onClick(View v) {
        String oilText = this.oilInput.getTrimmedText();
        // Each value is null when its trimmed text is null or when toIntOrNull gives null, so bad
        // text never throws here.
        Integer oilVal = oilText != null ? StringUtils.toIntOrNull(oilText) : null;

        String airText = this.airFilterInput.getTrimmedText();
        Integer airVal = airText != null ? StringUtils.toIntOrNull(airText) : null;

        String cabinText = this.cabinFilterInput.getTrimmedText();
        Integer cabinVal = cabinText != null ? StringUtils.toIntOrNull(cabinText) : null;

        String brakeText = this.brakeInput.getTrimmedText();
        Integer brakeVal = brakeText != null ? StringUtils.toIntOrNull(brakeText) : null;

        OilMaintenanceActivity activity = this.activity;

        // All four values must parse, but only oil and air filter must be positive; cabin and
        // brake values of 0 or less are accepted. Example: oil 5000, air 10000, cabin 0, brake
        // 20000 is saved.
        if (oilVal != null && airVal != null && cabinVal != null && brakeVal != null && oilVal > 0 && airVal > 0) {
            String priceText = this.priceInput.getTrimmedText();
            // A price that yields null is passed on as null, so the price never blocks the save.
            Float price = priceText != null ? StringUtils.toFloatOrNull(priceText) : null;

            VehicleUtils.recordOilChange(activity,
                    this.markRecord,
                    price,
                    oilVal,
                    airVal,
                    cabinVal,
                    brakeVal);
            Toast.makeText(activity, R.string.oil_mark_changed_done, Toast.LENGTH_LONG).show();
            // Recreating rebuilds the activity so its views are set up again after the save.
            activity.recreate();
        } else {
            // Reached when any field fails to parse or when oil or air is not positive; nothing is
            // saved.
            Toast.makeText(activity, R.string.oil_invalid_values, Toast.LENGTH_LONG).show();
        }
    }
}
