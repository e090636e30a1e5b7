/*
 * Robolectric tests of the back-press dispatcher and of PermissionsActivity's permission flow. The
 * permissions helper builds a PermissionsActivity and sets it up, and its setup_wizard extra picks
 * wizard or plain mode. The first test registers one callback per activity and follows which
 * activity finishes on each dispatch, then turns both callbacks off to reach the fallback, and
 * destroys one activity to see its callback removed. The second test clicks the grant button,
 * feeds a granted result back and reads the microphone row's status.
 */
package com.veltaria.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;

import app.core.BackPressCallback;
import app.core.BackPressDispatcher;

import com.veltaria.app.databinding.ItemPermissionBinding;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class AndroidxRulesTest {
    private static ActivityController<PermissionsActivity> permissions(boolean setup) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PermissionsActivity.class)
                .putExtra("setup_wizard", setup);
        // setup brings the activity through its lifecycle up to resumed and visible.
        return Robolectric.buildActivity(PermissionsActivity.class, intent).setup();
    }

    /** The last enabled callback handles back; with none enabled the fallback runs; destroy unties. */
    @Test
    public void backPressGoesToTheLastEnabledCallbackElseTheFallback() {
        // A one-element array lets the lambda count how many times the fallback runs.
        int[] fallbacks = {0};
        BackPressDispatcher dispatcher = new BackPressDispatcher(() -> fallbacks[0]++);
        ActivityController<PermissionsActivity> wizard = permissions(true);
        ActivityController<PermissionsActivity> plain = permissions(false);
        BackPressCallback wizardBack = new BackPressCallback(wizard.get(), 3);
        BackPressCallback plainBack = new BackPressCallback(plain.get(), 3);
        // Registration order matters: plainBack is added last, so it handles the first press.
        dispatcher.addCallback(wizard.get(), wizardBack);
        dispatcher.addCallback(plain.get(), plainBack);
        assertTrue(dispatcher.hasEnabledCallbacks);

        dispatcher.dispatchBackPress();
        assertTrue(plain.get().isFinishing());
        assertFalse(wizard.get().isFinishing());

        // With plainBack off, the next press goes to wizardBack, the last callback still enabled.
        plainBack.enabled = false;
        dispatcher.dispatchBackPress();
        assertTrue(wizard.get().isFinishing());
        // Finishing in wizard mode leaves permissions_setup_done stored as true.
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("obd_user_prefs", 0)
                .getBoolean("permissions_setup_done", false));
        // The fallback has not run, because an enabled callback took each press.
        assertEquals(0, fallbacks[0]);

        wizardBack.enabled = false;
        // hasEnabledCallbacks is only read after updateEnabledState, so it is refreshed explicitly
        // once the flag is flipped.
        dispatcher.updateEnabledState();
        assertFalse(dispatcher.hasEnabledCallbacks);
        dispatcher.dispatchBackPress();
        assertEquals(1, fallbacks[0]);

        // Destroying the plain activity must drop its callback from the dispatcher and empty its
        // handles.
        plain.pause().stop().destroy();
        assertFalse(dispatcher.callbacks.contains(plainBack));
        assertTrue(plainBack.handles.isEmpty());
    }

    /** "grant essential" launches the permission request; the granted result refreshes the rows. */
    @Test
    public void permissionResultReachesItsHandler() {
        Application app = RuntimeEnvironment.getApplication();
        PermissionsActivity activity = permissions(false).get();
        activity.viewBinding.grantEssentialButton.performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertTrue(Arrays.asList(request.requestedPermissions).contains(android.Manifest.permission.RECORD_AUDIO));

        // The permissions are granted on the shadow application first, so a status recheck after
        // the result finds them held.
        shadowOf(app).grantPermissions(request.requestedPermissions);
        // A new int array is all zeros, and 0 is PERMISSION_GRANTED, so every requested permission
        // reads as granted.
        int[] results = new int[request.requestedPermissions.length];
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);

        ViewGroup rows = activity.viewBinding.permissionsContainer;
        String mic = activity.getString(R.string.perm_microphone_title);
        String status = null;
        // Each row is matched by its title text, so the test does not depend on the order of the
        // rows.
        for (int i = 0; i < rows.getChildCount(); i++) {
            ItemPermissionBinding row = ItemPermissionBinding.bind(rows.getChildAt(i));
            if (row.permTitle.getText().toString().equals(mic)) {
                status = row.permStatus.getText().toString();
            }
        }
        // status stays null, and this assert fails, if no row carries the microphone title.
        assertEquals(activity.getString(R.string.perm_status_granted), status);
    }
}
