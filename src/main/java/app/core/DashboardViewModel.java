package app.core;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

/**
 * What the dashboard observes: the service's live values from AppSettings and the current track.
 * Several callers read the same value under other names.
 */
public final class DashboardViewModel extends ViewModel {
    public final LiveData<ObdSnapshot> snapshot = AppSettings.snapshot;
    public final LiveData<ObdSnapshot> snapshotState = snapshot;
    public final LiveData<ObdSnapshot> latestSnapshot = snapshot;
    public final LiveData<ObdSnapshot> snapshots = snapshot;
    /** True while the service streams values from the car. */
    public final LiveData<Boolean> streaming = AppSettings.obdConnected;
    public final LiveData<ObdReading> tripStats = AppSettings.tripStats;
    public final LiveData<ObdReading> currentTrip = tripStats;
    public final LiveData<NowPlayingInfo> nowPlaying = NowPlayingHolder.nowPlaying;
    /** Pipa's last reply, shown in the status chip. */
    public final LiveData<String> noteText = AppSettings.lastResponse;
    /** The trip tab, profile mode and finished trip the dashboard observes; nothing in this build sets them. */
    public final LiveData<Object> tripTab = new MutableLiveData<>();
    public final LiveData<Object> profileMode = new MutableLiveData<>();
    public final LiveData<Object> finishedTrip = new MutableLiveData<>();
}
