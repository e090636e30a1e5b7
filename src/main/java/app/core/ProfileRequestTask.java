/*
 * Reads the form's year, engine, adapter and note fields when run rather than at construction, so
 * it sends what the dialog held at that moment. The other values given to the constructor go out
 * unchanged. The result code is 0 when the send returns and 1 when it throws.
 */
package app.core;

import android.util.Log;
import android.widget.EditText;

import com.veltaria.app.VehicleProfileActivity;
import com.veltaria.app.databinding.DialogProfileRequestBinding;

/**
 * Sends the "request a profile for my car" form to the compatibility request endpoint (blank
 * optional fields go as null) and reports the outcome with a toast on the main thread.
 */
public final class ProfileRequestTask implements Runnable {
    public final VehicleProfileActivity activity;
    public final String fingerprint;
    public final String brand;
    public final String model;
    public final DialogProfileRequestBinding form;
    public final String wmi;
    public final String vin;

    public ProfileRequestTask(VehicleProfileActivity activity, String fingerprint, String brand, String model,
                              DialogProfileRequestBinding form, String wmi, String vin) {
        this.activity = activity;
        this.fingerprint = fingerprint;
        this.brand = brand;
        this.model = model;
        this.form = form;
        this.wmi = wmi;
        this.vin = vin;
    }

    @Override
    public void run() {
        int result;
        try {
            // Argument order must match sendCompatibilityRequest: fingerprint, brand, model, the
            // four form texts, then wmi and vin.
            EnumSupport.sendCompatibilityRequest(fingerprint, brand, model, text(form.inputYear), text(form.inputEngine),
                    text(form.inputAdapter), text(form.inputNote), wmi, vin);
            result = 0;
        } catch (Throwable e) {
            Log.w("ProfileRequest", "request failed: " + e.getMessage());
            result = 1;
        }
        // ProfileToast runs on the activity's UI thread, whichever thread ran this task.
        activity.runOnUiThread(new ProfileToast(activity, result));
    }

    private static String text(EditText field) {
        CharSequence value = field.getText();
        String trimmed = value == null ? "" : value.toString().trim();
        // Example: "  2015 " gives "2015", while "   " or a null text gives null rather than an
        // empty string.
        return trimmed.isEmpty() ? null : trimmed;
    }
}
