/*
 * Robolectric tests of the permission screen: its rows, the status each row shows, and what the
 * wizard does on continue. Rows are read back through the item binding and matched by title text.
 * Row state is also checked straight from the list builder, so the rules are tested apart from the
 * views. Grants are made through Robolectric's shadows, and the screen must be resumed before it
 * shows them.
 */
package com.veltaria.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veltaria.app.databinding.ItemPermissionBinding;

import app.core.Alerts;
import app.core.PermissionEntry;
import app.core.PermissionType;
import app.core.VehicleUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PermissionsActivityTest {
    /**
     * Finds a row by comparing its title text with the string resource and returns its status
     * text. Failing with the title name means a missing or renamed row reports clearly instead of
     * surfacing as a null.
     */
    private static String statusOf(PermissionsActivity activity, int titleRes) {
        ViewGroup rows = activity.viewBinding.permissionsContainer;
        for (int i = 0; i < rows.getChildCount(); i++) {
            ItemPermissionBinding row = ItemPermissionBinding.bind(rows.getChildAt(i));
            if (row.permTitle.getText().toString().equals(activity.getString(titleRes))) {
                return row.permStatus.getText().toString();
            }
        }
        throw new AssertionError("no row " + activity.getString(titleRes));
    }

    /** The wizard lists the rows with their state, a grant shows, continue opens the dashboard. */
    @Test
    public void setupWizardListsRowsAndContinuesToTheDashboard() {
        Application app = RuntimeEnvironment.getApplication();
        // The setup_wizard extra opens the screen as the wizard, the same extra onboarding sends.
        Intent intent = new Intent(app, PermissionsActivity.class).putExtra("setup_wizard", true);
        ActivityController<PermissionsActivity> controller = Robolectric.buildActivity(PermissionsActivity.class, intent).setup();
        PermissionsActivity activity = controller.get();
        assertEquals(8, activity.viewBinding.permissionsContainer.getChildCount());
        assertEquals(activity.getString(R.string.perm_status_missing), statusOf(activity, R.string.perm_microphone_title));

        // The grant alone is not asserted. Pausing and resuming runs the screen's resume path,
        // which must refresh the microphone row to granted.
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        controller.pause().resume();
        assertEquals(activity.getString(R.string.perm_status_granted), statusOf(activity, R.string.perm_microphone_title));

        activity.viewBinding.continueButton.performClick();
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(DashboardActivity.class.getName(), next.getComponent().getClassName());
        // Comparing the whole flag set requires the dashboard to start as the root of a new task
        // with no other flags, so Back from it cannot return to the wizard.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, next.getFlags());
        assertTrue(activity.isFinishing());
        assertTrue(app.getSharedPreferences("obd_user_prefs", 0).getBoolean("permissions_setup_done", false));
    }

    /** The row rules: the head-unit row needs notifications and the battery exemption, the toggle row
     *  follows and writes the auto-launch setting, a Grant button asks for the row's permissions. */
    @Test
    public void rowsFollowTheirRules() {
        Application app = RuntimeEnvironment.getApplication();
        PermissionsActivity activity = Robolectric.buildActivity(PermissionsActivity.class).setup().get();
        // entry() rebuilds the list from VehicleUtils on each call, so every lookup reflects the
        // current grants rather than the rows drawn when the screen opened.
        PermissionEntry car = entry(activity, PermissionType.CAR_BACKGROUND);
        assertFalse(car.granted);
        assertTrue(car.requiresSettings);
        // Granting both the notification permission and the battery-optimization exemption is
        // enough to turn the head-unit row granted.
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        Shadows.shadowOf(app.getSystemService(android.os.PowerManager.class))
                .setIgnoringBatteryOptimizations(app.getPackageName(), true);
        assertTrue(entry(activity, PermissionType.CAR_BACKGROUND).granted);

        PermissionEntry toggle = entry(activity, PermissionType.AUTO_LAUNCH_CAR);
        assertTrue(toggle.isToggle);
        assertFalse(toggle.granted);
        ViewGroup rows = activity.viewBinding.permissionsContainer;
        // Index 7 is taken as the auto-launch toggle row and index 3 below as the microphone row,
        // so reordering the list breaks these lookups. Checking the toggle writes the auto-launch
        // setting at once.
        ItemPermissionBinding.bind(rows.getChildAt(7)).permToggle.setChecked(true);
        assertTrue(Alerts.isAutoLaunchCarScreen(activity));
        assertTrue(entry(activity, PermissionType.AUTO_LAUNCH_CAR).granted);

        ItemPermissionBinding mic = ItemPermissionBinding.bind(rows.getChildAt(3));
        // Tapping Grant requests exactly the row's permission list, here RECORD_AUDIO alone.
        mic.permAction.performClick();
        assertArrayEquals(new String[] {Manifest.permission.RECORD_AUDIO},
                Shadows.shadowOf(activity).getLastRequestedPermission().requestedPermissions);
    }

    private static PermissionEntry entry(PermissionsActivity activity, PermissionType kind) {
        for (PermissionEntry e : new VehicleUtils().buildPermissionItems(activity)) {
            if (e.kind == kind) return e;
        }
        throw new AssertionError(kind);
    }
}
