package app.core;

import android.content.Context;

import androidx.lifecycle.MutableLiveData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * What the OBD service last read, as observable values, and the settings flags the screens read.
 * The service writes the values on the main thread; several names stand for one value.
 */
public abstract class AppSettings {
    /** The last poll's readings, after the service's speed and voltage fallbacks. */
    public static final MutableLiveData<ObdSnapshot> snapshot = new MutableLiveData<>(ObdSnapshot.EMPTY);
    /** Raw speed of the previous poll, for ProAccessCache.resolveAccessValue. */
    public static Integer lastSpeed;

    public static final MutableLiveData<Boolean> obdConnected = new MutableLiveData<>(Boolean.FALSE);
    public static final MutableLiveData<Boolean> connectionLive = obdConnected;

    /** The current trip's statistics. */
    public static final MutableLiveData<ObdReading> tripStats = new MutableLiveData<>(ObdReading.EMPTY);
    public static final MutableLiveData<ObdReading> tripLive = tripStats;

    /** Last value read per PID (hex key such as "0C"). */
    public static final MutableLiveData<Map<String, PidValue>> pidValues = new MutableLiveData<>(Collections.emptyMap());
    public static final MutableLiveData<Map<String, PidValue>> pidMapLive = pidValues;
    public static final MutableLiveData<Map<String, PidValue>> livePidValues = pidValues;

    /** PIDs the car reported as supported. */
    public static final MutableLiveData<Set<String>> supportedPids = new MutableLiveData<>(Collections.emptySet());
    public static final MutableLiveData<Set<String>> pidSupportLive = supportedPids;

    /** Trouble codes of the last read (stored, pending and permanent). */
    public static final MutableLiveData<List<DtcRecord>> dtcLive = new MutableLiveData<>(Collections.emptyList());
    public static final MutableLiveData<List<DtcRecord>> listState = dtcLive;

    /** Freeze-frame values (label to text) read with the codes; cleared when the session stops. */
    public static final MutableLiveData<Map<String, String>> freezeFrames = new MutableLiveData<>(Collections.emptyMap());
    public static final MutableLiveData<Map<String, String>> freezeLive = freezeFrames;
    public static final MutableLiveData<Map<String, String>> freezeFrameLive = freezeFrames;
    public static final MutableLiveData<Map<String, String>> valueState = freezeFrames;
    public static final MutableLiveData<Map<String, String>> obdSessionSupported = freezeFrames;

    /** Per-session vehicle values (mode 22); cleared when the session stops. */
    public static final MutableLiveData<Map<String, Object>> vehicleSettings = new MutableLiveData<>(Collections.emptyMap());

    /** The recognised vehicle. */
    public static final MutableLiveData<VehicleInfo> vehicleInfo = new MutableLiveData<>();
    public static final MutableLiveData<VehicleInfo> vehicleInfoLive = vehicleInfo;
    public static final MutableLiveData<VehicleInfo> vehicleStore = vehicleInfo;
    public static final MutableLiveData<VehicleInfo> statusLive = vehicleInfo;
    public static final MutableLiveData<ObdSnapshot> alertLive = snapshot;

    /** Pipa's last spoken or shown reply. */
    public static final MutableLiveData<String> lastResponse = new MutableLiveData<>();

    public static ObdSnapshot currentReading() {
        ObdSnapshot value = snapshot.getValue();
        return value != null ? value : ObdSnapshot.EMPTY;
    }

    public static ObdSnapshot latestReading() {
        return currentReading();
    }

    public static ObdSnapshot liveReading() {
        return currentReading();
    }

    public static ObdSnapshot getSnapshot() {
        return currentReading();
    }

    public static ObdSnapshot obdState() {
        return currentReading();
    }

    public static boolean isLinked() {
        return Boolean.TRUE.equals(obdConnected.getValue());
    }

    public static ObdReading currentTripStats() {
        ObdReading value = tripStats.getValue();
        return value != null ? value : ObdReading.EMPTY;
    }

    public static Map<String, PidValue> pidMap() {
        Map<String, PidValue> value = pidValues.getValue();
        return value != null ? value : Collections.emptyMap();
    }

    public static Map<String, PidValue> getPidValues() {
        return pidMap();
    }

    public static Map<String, PidValue> liveValues() {
        return pidMap();
    }

    public static Map<String, PidValue> dtcDescriptions() {
        return pidMap();
    }

    public static Set<String> supportedPids() {
        Set<String> value = supportedPids.getValue();
        return value != null ? value : Collections.emptySet();
    }

    public static Set<String> getSupportedPids() {
        return supportedPids();
    }

    /** The codes (e.g. "P0301") of the last read. */
    public static List<String> storedDtcs() {
        List<DtcRecord> records = dtcLive.getValue();
        List<String> codes = new ArrayList<>();
        if (records != null) {
            for (DtcRecord record : records) {
                codes.add(record.code);
            }
        }
        return codes;
    }

    public static List<String> dtcList() {
        return storedDtcs();
    }

    public static List<String> getDtcCodes() {
        return storedDtcs();
    }

    public static VehicleInfo vehicleInfo() {
        return vehicleInfo.getValue();
    }

    public static VehicleInfo getVehicleInfo() {
        // Callers read it without a null check: before a session publishes one, the saved vehicle's.
        VehicleInfo value = vehicleInfo.getValue();
        return value != null || ObdUtilKt.appContext == null ? value : AppHelpers2.getVehicleInfo(ObdUtilKt.appContext);
    }

    /** Settings defaults and migration of obd_user_prefs; run before reading it. */
    public static void refreshDefaults(Context context) {
        Alerts.migratePrefs(context);
    }

    /** Set by an explicit stop; blocks auto-connect until a manual connect clears it. */
    public static void setUserStoppedService(Context context, boolean stopped) {
        Alerts.migratePrefs(context);
        context.getSharedPreferences(Alerts.USER_PREFS, 0).edit().putBoolean("user_stopped_obd_service", stopped).apply();
    }

    /** First half of the pro gate on the dashboard: the signature check. */
    public static boolean isBillingEnabled(Context context) {
        return ObdUtilKt.isProUnlocked(context);
    }

    public static boolean isCockpitMode(Context context) {
        return ObdUtilKt.isCockpitPresentation(context);
    }

    /** Lite look: mode "on", or "auto" (the default) once it was applied. */
    public static boolean isEnergySaver(Context context) {
        android.content.SharedPreferences prefs = context.getApplicationContext().getSharedPreferences("auto_lite_mode", 0);
        String mode = prefs.getString("mode", "auto");
        if ("on".equals(mode)) {
            return true;
        }
        return "auto".equals(mode) && prefs.getBoolean("applied", false);
    }

    public static boolean isVoiceAlertsEnabled(Context context) {
        return Alerts.isVoiceAlertsEnabled(context);
    }
}
