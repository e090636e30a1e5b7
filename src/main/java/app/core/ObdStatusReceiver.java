/*
 * Routes broadcasts to one of three handlers chosen by the kind given at construction, casting the
 * stored target to match. Kind 0 forwards every broadcast to a callback. Kind 1 redraws the
 * dashboard from the latest snapshot on status broadcasts. Any other kind shows a toast on the
 * main screen and refreshs its cards. Both status paths filter on the same action string and read
 * the "state" extra, and some states clear the shared AppUtils.initialized flag.
 */
package app.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.veltaria.app.DashboardActivity;
import com.veltaria.app.MainActivity;
import com.veltaria.app.R;

/**
 * Receives OBD status broadcasts and updates the activity UI.
 */
public final class ObdStatusReceiver extends BroadcastReceiver {
    public final int kind;
    /**
     * The type depends on kind: a BroadcastCallback for 0, a DashboardActivity for 1 and a
     * MainActivity otherwise. A mismatch throws ClassCastException in onReceive.
     */
    public final Object target;

    public ObdStatusReceiver(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }

    @Override // android.content.BroadcastReceiver
    public final void onReceive(Context context, Intent intent) {
        switch (kind) {
            case 0:
                ((BroadcastCallback) this.target).onBroadcast();
                return;
            case 1:
                // A null intent gives a null action, which fails the comparison and returns
                // without touching the target.
                String action = intent != null ? intent.getAction() : null;
                if (ObdUtils.equalsNullSafe(action, "com.veltaria.app.obd.ACTION_STATUS")) {
                    String stringExtra = intent.getStringExtra("state");
                    if (ObdUtils.equalsNullSafe(stringExtra, "CONNECTED")) {
                        // On this path only CONNECTED clears the flag, but every matching status,
                        // whatever its state, still triggers a redraw below.
                        AppUtils.initialized = false;
                    }
                    DashboardActivity dashboardActivity = (DashboardActivity) this.target;
                    boolean z = DashboardActivity.isVisible;
                    ObdSnapshot obdSnapshot = (ObdSnapshot) dashboardActivity.getDashboardViewModel().snapshotState.getValue();
                    // When no snapshot has been published yet, the dashboard is drawn from the
                    // empty snapshot instead of being skipped.
                    if (obdSnapshot != null) {
                        ((DashboardActivity) this.target).renderSnapshot(obdSnapshot);
                        return;
                    } else {
                        ((DashboardActivity) this.target).renderSnapshot(ObdSnapshot.EMPTY);
                        return;
                    }
                }
                return;
            default:
                String action2 = intent != null ? intent.getAction() : null;
                if (ObdUtils.equalsNullSafe(action2, "com.veltaria.app.obd.ACTION_STATUS")) {
                    MainActivity mainActivity = (MainActivity) this.target;
                    int i = MainActivity.ZERO_VALUE;
                    mainActivity.getClass();
                    String stringExtra2 = intent.getStringExtra("state");
                    // Both the state and message extras must be present; if either is missing,
                    // nothing is shown or refreshed.
                    if (stringExtra2 != null) {
                        String stringExtra3 = intent.getStringExtra("message");
                        if (stringExtra3 != null) {
                            // The switch compares the hash first and then confirms with equals, so
                            // a different string with the same hash returns silently.
                            switch (stringExtra2.hashCode()) {
                                case -2087582999:
                                    if (!stringExtra2.equals("CONNECTED")) {
                                        return;
                                    }
                                    // The value 1 is Toast.LENGTH_LONG, so the message is shown
                                    // for the long duration.
                                    Toast.makeText(mainActivity, stringExtra3, 1).show();
                                    mainActivity.updateDashboardCard();
                                    mainActivity.updateConnectionStatus();
                                    return;
                                case -2026270421:
                                    if (!stringExtra2.equals("RECONNECTING")) {
                                        return;
                                    }
                                    // For RECONNECTING the message is wrapped in the failure
                                    // string instead of being shown as is. This case and IDLE
                                    // clear the initialized flag, while the CONNECTED branch
                                    // leaves it unchanged.
                                    Toast.makeText(mainActivity, mainActivity.getString(R.string.obd_failed, stringExtra3), 1).show();
                                    AppUtils.initialized = false;
                                    mainActivity.updateDashboardCard();
                                    mainActivity.updateConnectionStatus();
                                    return;
                                case 2242516:
                                    if (!stringExtra2.equals("IDLE")) {
                                        return;
                                    }
                                    Toast.makeText(mainActivity, stringExtra3, 1).show();
                                    AppUtils.initialized = false;
                                    mainActivity.updateDashboardCard();
                                    mainActivity.updateConnectionStatus();
                                    return;
                                default:
                                    return;
                            }
                        }
                    }
                }
                return;
        }
    }
}
