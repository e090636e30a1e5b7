/*
 * Shows the current vehicle's display name and whether it has been recognized. onCreate looks up
 * both text views, registers profileListener on AppSettings.vehicleInfo and then binds the value
 * from AppHelpers2.getVehicleInfo once. bindVehicle fills the two views from a VehicleInfo.
 */
package com.veltaria.app;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;

import app.core.ActivityCallback;
import app.core.ActivityHost;
import app.core.AppHelpers2;
import app.core.AppSettings;
import app.core.ObdUtils;
import app.core.ProfileClickListener;
import app.core.StringUtils;
import app.core.VehicleInfo;

public final class VehicleProfileActivity extends ActivityHost {
    public static final int ALL_FLAGS = 0;


    public TextView carNameView;
    public TextView carStatusView;

    /**
     * Kept in a field so the same instance is passed to AppSettings.vehicleInfo.observe.
     */
    public final ActivityCallback profileListener = new ActivityCallback(this, 1);

    @Override
    public final void onCreate(@androidx.annotation.Nullable Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_vehicle_profile);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        androidx.appcompat.app.ActionBar bar = getSupportActionBar();
        if (bar != null) {
            bar.setDisplayHomeAsUpEnabled(true);
        }
        bar = getSupportActionBar();
        if (bar != null) {
            bar.setTitle(getString(R.string.vehicle_profile_title));
        }
        ((MaterialToolbar) findViewById(R.id.toolbar)).setNavigationOnClickListener(
                new ProfileClickListener(this, 0));

        // The text views are found before the first bindVehicle call, which throws if either field
        // is still null.
        this.carNameView = (TextView) findViewById(R.id.textCarName);
        this.carStatusView = (TextView) findViewById(R.id.textCarStatus);
        ((MaterialButton) findViewById(R.id.btnRequestProfile)).setOnClickListener(
                new ProfileClickListener(this, 1));

        AppSettings.vehicleInfo.observe(this, this.profileListener);
        bindVehicle(AppHelpers2.getVehicleInfo(this));
    }

    /**
     * Builds the name from car.name, or from the unknown-name string when car.name is null or
     * blank, and appends a space and the year hint only when modelYear is set. For example, a
     * blank name with year 2019 shows the unknown-name string, a space, then the year hint
     * formatted with 2019.
     */
    public final void bindVehicle(VehicleInfo car) {
        String yearLabel = null;
        if (car.modelYear != null) {
            yearLabel = getString(R.string.vehicle_year_hint, car.modelYear.intValue());
        }
        // A missing year becomes an empty label, which the blank check below skips, so no trailing
        // space is added.
        if (yearLabel == null) {
            yearLabel = "";
        }
        String baseName = car.name;
        if (StringUtils.isNullOrBlank(baseName)) {
            baseName = getString(R.string.vehicle_name_unknown);
            ObdUtils.checkNotNullExpression(baseName, "getString(...)");
        }
        String displayName = baseName;
        if (!StringUtils.isNullOrBlank(yearLabel)) {
            displayName = baseName + " " + yearLabel;
        }
        TextView textView = this.carNameView;
        if (textView != null) {
            textView.setText(displayName);
            TextView textView2 = this.carStatusView;
            if (textView2 != null) {
                // A non-null vehicleId selects the recognized status; otherwise the hint to
                // connect is shown.
                textView2.setText(car.vehicleId != null
                        ? getString(R.string.vehicle_status_recognized)
                        : getString(R.string.vehicle_status_connect_hint));
                return;
            } else {
                // Reached when carStatusView is null; the call names that view's id.
                ObdUtils.throwUninitialized("textCarStatus");
                return;
            }
        }
        ObdUtils.throwUninitialized("textCarName");
    }
}
