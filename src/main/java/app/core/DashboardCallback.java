package app.core;

import android.widget.Toast;

import androidx.lifecycle.Observer;

import com.veltaria.app.DashboardActivity;

/**
 * The dashboard's observers and callbacks; kind picks the role: 0 a new snapshot, 1 the current
 * track, 2 the link went up or down, 3 new trip statistics, 6 a new Pipa reply, 9 the road
 * background was refreshed, 10 a gauge theme swipe (+1 next, -1 previous theme), 13 a GPS fix
 * (km/h). Kinds 4 (trip tab), 5 (profile mode), 7 (finished trip) and 8 (app message) observe
 * values that nothing in this build publishes, so they have no handler.
 */
public final class DashboardCallback implements Observer<Object>, DashboardRoadStateListener, Transformer {
    public final DashboardActivity activity;
    public final int kind;

    public DashboardCallback(DashboardActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onChanged(Object value) {
        switch (kind) {
            case 0:
                activity.renderSnapshot(value != null ? (ObdSnapshot) value : ObdSnapshot.EMPTY);
                break;
            case 1:
                activity.updateNowPlaying((NowPlayingInfo) value);
                break;
            case 3:
                activity.updateTripStats(AppSettings.currentReading(), value != null ? (ObdReading) value : ObdReading.EMPTY);
                break;
            case 6:
                DashboardActivity.refreshMediaNote(activity);
                break;
            case 4:
            case 5:
            case 7:
            case 8:
                break;
            default:
                activity.renderSnapshot(AppSettings.currentReading());
                break;
        }
    }

    /** The gauges are drawn as glass while the road shows behind them. */
    @Override
    public void onRoadStateChanged(boolean shown) {
        ObdUtils.applyGaugeStyle(activity, activity.gaugeViews);
    }

    @Override
    public Object transform(Object direction) {
        if (kind == 13) {
            // A GPS fix: the dashboard is drawn again.
            onChanged(direction);
            return UnitObject.INSTANCE;
        }
        if (!DashboardActivity.hasPro(activity)) {
            return UnitObject.INSTANCE;
        }
        GaugeTheme[] themes = GaugeTheme.values();
        GaugeTheme current = AccessService.getDashboardStyle(activity);
        int step = (Integer) direction;
        GaugeTheme next = themes[(current.ordinal() + step + themes.length) % themes.length];
        GaugeTheme.save(activity, next);
        ObdUtils.applyGaugeStyle(activity, activity.gaugeViews);
        Toast.makeText(activity, next.labelRes, Toast.LENGTH_SHORT).show();
        return UnitObject.INSTANCE;
    }
}
