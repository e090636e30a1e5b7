package app.core;

import androidx.lifecycle.Observer;

import com.veltaria.app.DiagnosticsActivity;

/**
 * The diagnostics screen's observers of the service's live values; kind says which value:
 * 0 supported PIDs, 1 PID values, 2 trouble codes, 3 freeze frame (set right after the codes),
 * 4 live snapshot, 5 vehicle, 6 trip, 7 connection.
 */
public final class ObserverAdapter implements Observer<Object> {
    public final DiagnosticsActivity activity;
    public final int kind;

    public ObserverAdapter(DiagnosticsActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onChanged(Object value) {
        DiagnosticsActivity a = this.activity;
        switch (kind) {
            case 0:
            case 1:
                a.refreshPidList();
                return;
            case 2:
                a.updateDtcSummary(AppSettings.dtcList());
                return;
            case 3:
                // A read the user asked for ends with its results dialog.
                if (a.getPending()) {
                    a.setPending(false);
                    a.showDtcDialog(AppSettings.dtcList());
                }
                return;
            case 5:
                a.updateVehicleSummary();
                return;
            case 7:
                a.updateConnectionStatus();
                a.refreshPidList();
                return;
            default:
                a.updateConnectionStatus();
                return;
        }
    }
}
