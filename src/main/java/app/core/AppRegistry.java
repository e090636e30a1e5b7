package app.core;

import androidx.lifecycle.MutableLiveData;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * AppSettings' live values under the names the voice and report code use.
 */
public abstract class AppRegistry extends AppSettings {
    public static final MutableLiveData<Map<String, String>> freezeFrameData = freezeFrames;
    public static final MutableLiveData<String> voiceReplies = lastResponse;
    /** The last finished trip that was long enough to count. */
    public static final MutableLiveData<TripRecord> tripHistory = new MutableLiveData<>();

    public static ObdSnapshot currentSnapshot() {
        return currentReading();
    }

    public static List<DtcRecord> currentDtcs() {
        List<DtcRecord> value = dtcLive.getValue();
        return value != null ? value : Collections.emptyList();
    }

    public static ObdReading currentTrip() {
        return currentTripStats();
    }

    public static VehicleInfo currentVehicle() {
        return vehicleInfo.getValue();
    }

    public static boolean isConnected() {
        return isLinked();
    }
}
