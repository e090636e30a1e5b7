/*
 * Lists permission rows built by VehicleUtils.buildPermissionItems and lets the user grant each
 * one. The list is rebuilt in onCreate and again in every onResume, so rows follow changes made
 * elsewhere, such as in system settings. Each row shows either a switch or a status line with an
 * action button, chosen per entry. The setup-mode flag from isSetupMode decides the up arrow, the
 * intro text, whether the continue button is shown, and whether completeSetup opens
 * DashboardActivity before finishing.
 */
package com.veltaria.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.veltaria.app.databinding.ActivityPermissionsBinding;
import com.veltaria.app.databinding.ItemPermissionBinding;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.materialswitch.MaterialSwitch;

import java.util.List;

import androidx.activity.result.ActivityResultLauncher;

import app.core.ActionClickHandler;
import app.core.ActivityHost;
import app.core.ActivitySupplier;
import app.core.Alerts;
import app.core.BackPressCallback;
import app.core.CheckedChangeHandler;
import app.core.DensityProvider;
import app.core.ObdUtils;
import app.core.PermissionActionListener;
import app.core.PermissionEntry;
import app.core.ResultContract;
import app.core.ResultHandler;
import app.core.VehicleUtils;

public final class PermissionsActivity extends ActivityHost {
    public static final int NO_FLAGS = 0;

    public ActivityPermissionsBinding viewBinding;
    public final DensityProvider setupModeLazy = new DensityProvider(new ActivitySupplier(this, 3));

    public final ActivityResultLauncher<Object> permissionLauncher = registerForResult(
            new ResultHandler(5, this),
            new ResultContract(1));

    @Override
    public final void onCreate(@androidx.annotation.Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewBinding = ActivityPermissionsBinding.inflate(getLayoutInflater());
        setContentView(viewBinding.rootView);
        setSupportActionBar(viewBinding.toolbar);
        androidx.appcompat.app.ActionBar bar = getSupportActionBar();
        if (bar != null) {
            bar.setDisplayHomeAsUpEnabled(!isSetupMode());
        }
        bar = getSupportActionBar();
        if (bar != null) {
            bar.setTitle(getString(R.string.permissions_title));
        }

        viewBinding.toolbar.setNavigationOnClickListener(
                new PermissionActionListener(this, 0));

        viewBinding.introText.setText(isSetupMode()
                ? getString(R.string.permissions_setup_intro)
                : getString(R.string.permissions_intro));

        viewBinding.grantEssentialButton.setOnClickListener(
                new PermissionActionListener(this, 1));
        viewBinding.continueButton.setOnClickListener(
                new PermissionActionListener(this, 2));
        // The continue button is made visible only here, in setup mode; otherwise it keeps
        // whatever visibility the layout gives it.
        if (isSetupMode()) {
            viewBinding.continueButton.setVisibility(View.VISIBLE);
        }

        refreshPermissions();
        getOnBackPressedDispatcher().addCallback(this, new BackPressCallback(this, 3));
    }

    @Override
    public final void onResume() {
        super.onResume();
        refreshPermissions();
    }

    /**
     * Unboxes setupModeLazy.get(), so a null or non-Boolean value would throw here rather than
     * default to false.
     */
    public final boolean isSetupMode() {
        return ((Boolean) setupModeLazy.get()).booleanValue();
    }

    public final void refreshPermissions() {
        LayoutInflater inflater = LayoutInflater.from(this);
        // Repeated calls would stack duplicate rows without this clear, including the back-to-back
        // calls from onCreate and onResume on first start.
        viewBinding.permissionsContainer.removeAllViews();
        List<PermissionEntry> items = new VehicleUtils().buildPermissionItems(this);
        for (PermissionEntry item : items) {
            // Inflating with attachToRoot true adds each row to the container at once, so rows
            // appear in the order the list returns them.
            ItemPermissionBinding row = ItemPermissionBinding.inflate(
                    inflater, viewBinding.permissionsContainer, true);
            row.permTitle.setText(getString(item.titleRes));
            row.permDesc.setText(getString(item.descRes));
            bindPermissionRow(row, item);
        }
    }

    /**
     * Configures one freshly inflated row from its entry: toggle entries show only the switch,
     * while the others show a status text and, when not yet granted, an action button whose label
     * depends on requiresSettings.
     */
    public final void bindPermissionRow(ItemPermissionBinding row, PermissionEntry item) {
        MaterialButton action = row.permAction;
        MaterialSwitch toggle = row.permToggle;
        TextView status = row.permStatus;
        boolean toggleMode = item.isToggle;
        boolean granted = item.granted;
        if (toggleMode) {
            status.setVisibility(View.GONE);
            toggle.setVisibility(View.VISIBLE);
            action.setVisibility(View.GONE);
            // The listener is removed before setChecked so that setting the current state does not
            // reach CheckedChangeHandler as if the user had flipped the switch.
            toggle.setOnCheckedChangeListener(null);
            toggle.setChecked(granted);
            toggle.setOnCheckedChangeListener(
                    new CheckedChangeHandler(this, 0, item));
            return;
        }
        toggle.setVisibility(View.GONE);
        status.setVisibility(View.VISIBLE);
        int ok = getColor(R.color.status_ok);
        int warn = getColor(R.color.status_warning);
        if (granted) {
            status.setText(getString(R.string.perm_status_granted));
            status.setTextColor(ok);
            action.setVisibility(View.GONE);
        } else {
            status.setText(getString(R.string.perm_status_missing));
            status.setTextColor(warn);
            action.setVisibility(View.VISIBLE);
            // Entries flagged requiresSettings get the open-settings label and all others the
            // grant label; both use the same ActionClickHandler.
            action.setText(item.requiresSettings
                    ? getString(R.string.perm_open_settings)
                    : getString(R.string.perm_grant));
            action.setOnClickListener(new ActionClickHandler(this, 2, item));
        }
    }

    public final void completeSetup() {
        // The done flag is written with apply, which updates the in-memory preferences at once and
        // writes to disk in the background.
        Alerts.migratePrefs(this);
        getSharedPreferences("obd_user_prefs", 0)
                .edit().putBoolean("permissions_setup_done", true).apply();
        // In setup mode the dashboard starts with NEW_TASK and CLEAR_TASK, which removes the
        // task's existing activities so back does not return into setup; outside setup mode the
        // screen just finishes back to the previous one.
        if (isSetupMode()) {
            Intent intent = new Intent(this, DashboardActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
        finish();
    }
}
