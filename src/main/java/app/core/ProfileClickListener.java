/*
 * Handles the vehicle profile screen's buttons by the kind fixed at construction. For the request
 * form it inflates a new form binding and shows it in a dialog. The OK button gets
 * ActionClickListener mode 3 with that binding.
 */
package app.core;

import android.view.View;

import com.veltaria.app.R;
import com.veltaria.app.VehicleProfileActivity;
import com.veltaria.app.databinding.DialogProfileRequestBinding;

/** Vehicle profile screen buttons: 0 closes the screen, 1 opens the profile request form. */
public final class ProfileClickListener implements View.OnClickListener {
    public final VehicleProfileActivity activity;
    public final int kind;

    public ProfileClickListener(VehicleProfileActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        // Any kind other than 0 shows the request form.
        if (kind == 0) {
            activity.finish();
            return;
        }
        // A fresh binding on each click, so no text carries over from an earlier dialog.
        DialogProfileRequestBinding form = DialogProfileRequestBinding.inflate(activity.getLayoutInflater());
        AlertDialogBuilder builder = new AlertDialogBuilder(activity);
        builder.setTitle(R.string.vehicle_profile_request);
        builder.setView(form.rootView);
        // The listener receives the form binding itself, so it can read the fields when OK is
        // pressed.
        builder.setPositiveButton(R.string.action_ok, new ActionClickListener(activity, 3, form));
        builder.setNegativeButton(R.string.action_cancel, null);
        builder.show();
    }
}
