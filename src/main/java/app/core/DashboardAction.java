package app.core;

import android.content.Intent;
import android.view.View;

import com.veltaria.app.DashboardActivity;
import com.veltaria.app.DiagnosticsActivity;
import com.veltaria.app.voice.PipaHubActivity;

/**
 * The dashboard's small actions, as callback, click and long-click; kind picks one: 0 the voice
 * session ended (refresh the Pipa button), 1 open diagnostics (MIL lamp), 3 the voice session
 * listens (refresh the Pipa status chip), 4 auto-connect, 5 quick oil change, 6 download the
 * update, 7 media settings, 8 Pipa hub, 9 gauge edit mode on or off.
 */
public final class DashboardAction implements SpeechCallback, View.OnClickListener, View.OnLongClickListener {
    public final DashboardActivity activity;
    public final int kind;

    public DashboardAction(DashboardActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public Object invoke() {
        switch (kind) {
            case 0:
                activity.updateNavButton();
                break;
            case 1:
                activity.startActivity(new Intent(activity, DiagnosticsActivity.class));
                break;
            case 3:
                DashboardActivity.refreshMediaNote(activity);
                break;
            case 4:
                ObdUtils.autoConnectOnLaunch(activity);
                break;
            case 5:
                activity.showOilQuickChangeDialog();
                break;
            case 6:
                activity.appUpdateManager.download();
                break;
            case 7:
                activity.showMediaSettingsDialog();
                break;
            case 8:
                activity.startActivity(new Intent(activity, PipaHubActivity.class));
                break;
            default:
                activity.toggleGaugeEditMode();
                break;
        }
        return UnitObject.INSTANCE;
    }

    @Override
    public void onClick(View view) {
        invoke();
    }

    @Override
    public boolean onLongClick(View view) {
        invoke();
        return true;
    }
}
