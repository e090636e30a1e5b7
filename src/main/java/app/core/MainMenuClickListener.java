/*
 * Handles taps on the main screen's buttons, and action picks which button. Most actions start
 * another activity. Actions 0, 2, 3 and 4 first pass the same pro-access gate, which on failure
 * shows a locked toast and finishes the main activity instead of opening anything. Action 5 hands
 * off to the OBD connection UI, and action 6 toggles the extra home content together with its
 * button label. Any action outside 0 to 8 opens the diagnostics screen.
 */
package app.core;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.veltaria.app.ChecklistActivity;
import com.veltaria.app.DashboardActivity;
import com.veltaria.app.DiagnosticsActivity;
import com.veltaria.app.EmergencyActivity;
import com.veltaria.app.MainActivity;
import com.veltaria.app.PermissionsActivity;
import com.veltaria.app.R;
import com.veltaria.app.RemindersActivity;
import com.veltaria.app.TipsActivity;
import com.veltaria.app.databinding.ActivityMainBinding;
import com.veltaria.app.maintenance.OilMaintenanceActivity;

public final class MainMenuClickListener implements View.OnClickListener {

    /**
     * Selects the branch in onClick. Values 0 to 8 each have a case, and every other value falls
     * to the diagnostics default.
     */
    public final int action;
    /**
     * Activity that serves as the launch context and owns the binding, the connection UI and the
     * toggle flag read below.
     */
    public final MainActivity activity;

    public MainMenuClickListener(MainActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        Context x;
        int value;
        DeviceStatus deviceStatus;
        // In cases 2 to 4, z means that the screen should open. Case 0 inverts it, and there true
        // means that the screen should not open.
        boolean z = false;
        switch (this.action) {
            case 0:
                int i = MainActivity.ZERO_VALUE;
                MainActivity mainActivity = this.activity;
                // Preset to true so that a locked result leaves it set and skips the start below.
                // Only the unlocked path clears it.
                z = true;
                ObdUtils.checkParameterNotNull(mainActivity, "activity");
                boolean isProUnlocked2;
                // Pro access is false whenever isProUnlocked is. Otherwise the in-memory
                // accessState decides, and the cached "access_active" preference is read only when
                // that state is null. The preference defaults to false, so a missing cache reads
                // as locked.
                if (!ObdUtilKt.isProUnlocked(mainActivity)) {
                    isProUnlocked2 = false;
                } else {
                    deviceStatus = AppRuntimeHelper.accessState;
                    if (deviceStatus != null) {
                        isProUnlocked2 = deviceStatus.accessActive;
                    } else
                        isProUnlocked2 = mainActivity.getSharedPreferences("pro_access_cache", 0).getBoolean("access_active", false);
                }
                if (!isProUnlocked2) {
                    // Long toast, then the main activity itself is finished rather than the tap
                    // simply being ignored.
                    Toast.makeText(mainActivity,
                            R.string.pro_feature_locked,
                            1).show();
                    mainActivity.finish();
                } else {
                    z = false;
                }
                if (!z) {
                    // Reached only when the gate passed and z was cleared to false.
                    mainActivity.startActivity(new Intent(mainActivity, (Class<?>) OilMaintenanceActivity.class));
                    return;
                }
                return;
            case 1:
                int i2 = MainActivity.ZERO_VALUE;
                MainActivity mainActivity2 = this.activity;
                mainActivity2.startActivity(new Intent(mainActivity2, (Class<?>) EmergencyActivity.class));
                return;
            case 2:
                int i3 = MainActivity.ZERO_VALUE;
                MainActivity mainActivity16 = this.activity;
                ObdUtils.checkParameterNotNull(mainActivity16, "activity");
                // Same gate as case 0, but z starts false and is set true only when access is
                // active.
                boolean isProUnlocked3;
                if (!ObdUtilKt.isProUnlocked(mainActivity16)) {
                    isProUnlocked3 = false;
                } else {
                    deviceStatus = AppRuntimeHelper.accessState;
                    if (deviceStatus != null) {
                        isProUnlocked3 = deviceStatus.accessActive;
                    } else
                        isProUnlocked3 = mainActivity16.getSharedPreferences("pro_access_cache", 0).getBoolean("access_active", false);
                }
                if (!isProUnlocked3) {
                    Toast.makeText(mainActivity16,
                            R.string.pro_feature_locked,
                            1).show();
                    mainActivity16.finish();
                } else {
                    z = true;
                }
                if (z) {
                    // Reached only when the gate set z to true.
                    mainActivity16.startActivity(new Intent(mainActivity16, (Class<?>) ChecklistActivity.class));
                    return;
                }
                return;
            case 3:
                int i4 = MainActivity.ZERO_VALUE;
                MainActivity mainActivity17 = this.activity;
                ObdUtils.checkParameterNotNull(mainActivity17, "activity");
                // Same gate and z handling as case 2, opening the reminders screen on success.
                boolean isProUnlocked4;
                if (!ObdUtilKt.isProUnlocked(mainActivity17)) {
                    isProUnlocked4 = false;
                } else {
                    deviceStatus = AppRuntimeHelper.accessState;
                    if (deviceStatus != null) {
                        isProUnlocked4 = deviceStatus.accessActive;
                    } else
                        isProUnlocked4 = mainActivity17.getSharedPreferences("pro_access_cache", 0).getBoolean("access_active", false);
                }
                if (!isProUnlocked4) {
                    Toast.makeText(mainActivity17,
                            R.string.pro_feature_locked,
                            1).show();
                    mainActivity17.finish();
                } else {
                    z = true;
                }
                if (z) {
                    mainActivity17.startActivity(new Intent(mainActivity17, (Class<?>) RemindersActivity.class));
                    return;
                }
                return;
            case 4:
                int i5 = MainActivity.ZERO_VALUE;
                MainActivity mainActivity18 = this.activity;
                ObdUtils.checkParameterNotNull(mainActivity18, "activity");
                // Same gate and z handling as case 2, opening the tips screen on success.
                boolean isProUnlocked5;
                if (!ObdUtilKt.isProUnlocked(mainActivity18)) {
                    isProUnlocked5 = false;
                } else {
                    deviceStatus = AppRuntimeHelper.accessState;
                    if (deviceStatus != null) {
                        isProUnlocked5 = deviceStatus.accessActive;
                    } else
                        isProUnlocked5 = mainActivity18.getSharedPreferences("pro_access_cache", 0).getBoolean("access_active", false);
                }
                if (!isProUnlocked5) {
                    Toast.makeText(mainActivity18,
                            R.string.pro_feature_locked,
                            1).show();
                    mainActivity18.finish();
                } else {
                    z = true;
                }
                if (z) {
                    mainActivity18.startActivity(new Intent(mainActivity18, (Class<?>) TipsActivity.class));
                    return;
                }
                return;
            case 5:
                int i6 = MainActivity.ZERO_VALUE;
                // Writes a debug log line before handing off to the connection UI.
                Log.d("AmanOBD",
                        "[MainActivity] " + "ضغطة زر «اتصال بالسيارة» (يدوي)");
                // obdConnectionUi must be set before this button is used. When it is null, the
                // uninitialized helper is called with its name and the connect call is never
                // reached.
                FragmentHost connectionUi = this.activity.obdConnectionUi;
                if (connectionUi == null) {
                    ObdUtils.throwUninitialized("obdConnectionUi");
                    throw null;
                }
                connectionUi.connectObd();
                return;
            case 6:
                MainActivity mainActivity19 = this.activity;
                // Flips the flag first, so everything below reads the new value.
                boolean z2 = !mainActivity19.liteModeActive;
                mainActivity19.liteModeActive = z2;
                ActivityMainBinding activityMainBinding2 = mainActivity19.binding;
                if (activityMainBinding2 == null) {
                    ObdUtils.throwUninitialized("binding");
                    throw null;
                }
                // True shows the extra group (VISIBLE, 0) and false hides it (GONE, 8). For
                // example, starting from false, one tap sets true, shows the group and sets the
                // hide-more label.
                if (!z2) {
                    value = 8;
                } else
                    value = 0;
                activityMainBinding2.groupMoreContent.setVisibility(value);
                ActivityMainBinding activityMainBinding3 = mainActivity19.binding;
                if (activityMainBinding3 == null) {
                    ObdUtils.throwUninitialized("binding");
                    throw null;
                }
                // The label follows the flipped flag: true gives the hide-more text and false the
                // show-more text.
                if (mainActivity19.liteModeActive) {
                    value = R.string.home_hide_more;
                } else
                    value = R.string.home_show_more;
                activityMainBinding3.btnToggleMore.setText(
                        value);
                return;
            case 7:
                int i7 = MainActivity.ZERO_VALUE;
                MainActivity mainActivity20 = this.activity;
                // Opens the permissions screen without any access gate.
                mainActivity20.startActivity(new Intent(mainActivity20,
                        (Class<?>) PermissionsActivity.class));
                return;
            case 8:
                int i8 = MainActivity.ZERO_VALUE;
                MainActivity mainActivity21 = this.activity;
                // Opens the dashboard without any access gate.
                mainActivity21.startActivity(new Intent(mainActivity21, (Class<?>) DashboardActivity.class));
                return;
            default:
                // Any unmatched action, including negative values, opens the diagnostics screen.
                int i9 = MainActivity.ZERO_VALUE;
                x = this.activity;
                x.startActivity(new Intent(x, (Class<?>) DiagnosticsActivity.class));
        }
    }
}
