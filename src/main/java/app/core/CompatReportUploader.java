/*
 * Builds a compatibility report after an OBD session or a failed connection, using shared static
 * state and stored preferences. upload first checks the session timing kept in lastAttemptMs, then
 * needs an internet-capable network and enough time since last_upload_ms. It then gathers the live
 * snapshot, the supported and responding PIDs, the mode 22 PID sets, the cached protocol and the
 * freeze frames into one JSON object. The finished report is handed to WorkerRunnable on a new
 * thread named CompatUpload.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;
import kotlin.collections.EmptyList;

public abstract class CompatReportUploader {
    /**
     * Both sets are read together under a lock on mode22OkPids, so writers of either set should
     * hold that same lock.
     */
    public static final LinkedHashSet mode22FailPids;
    public static final LinkedHashSet mode22OkPids;
    public static volatile boolean vinRead;
    /**
     * When set, upload treats the call like a failed connection: it skips the session checks and
     * reports connectFailed as true.
     */
    public static volatile boolean forceUpload;
    /**
     * Session start time in milliseconds; zero means a normal call has no session to report.
     */
    public static volatile long lastAttemptMs;

    static {
        mode22OkPids = new LinkedHashSet<>();
        mode22FailPids = new LinkedHashSet<>();
    }

    public static void upload(Context context, boolean connectFailed) {
        try {
            long lastAttempt = CompatReportUploader.lastAttemptMs;
            long sessionMs;
            if (lastAttempt > 0L) {
                // Example: a session that started at 1,000,000 and is read at 1,045,500 gives
                // 45,500 ms, later sent as sessionSec 45 by integer division.
                sessionMs = System.currentTimeMillis() - lastAttempt;
            } else {
                sessionMs = 0L;
            }
            boolean hadLiveReadings = true;
            boolean failed;
            if (!connectFailed && !CompatReportUploader.forceUpload) {
                failed = false;
            } else {
                failed = true;
            }
            // A normal report needs a started session of at least 30 seconds; failed or forced
            // reports skip both checks.
            if (!failed && lastAttempt <= 0L) {
                return;
            }
            if (!failed && sessionMs < 30000L) {
                return;
            }
            // Cleared before the network and interval checks, so a report dropped by those checks
            // is not retried by a later normal call, which now sees no session.
            CompatReportUploader.lastAttemptMs = 0L;
            CompatReportUploader.forceUpload = false;
            Context appContext = context.getApplicationContext();
            ConnectivityManager connectivity = appContext.getSystemService(ConnectivityManager.class);
            if (connectivity == null) {
                return;
            }
            Network network = connectivity.getActiveNetwork();
            if (network == null) {
                return;
            }
            NetworkCapabilities capabilities = connectivity.getNetworkCapabilities(network);
            // Needs internet access that is validated or runs over Wi-Fi, cellular or Ethernet
            if (capabilities == null || !(capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                    && (capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
                    || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                    || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
                    || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)))) {
                return;
            }
            SharedPreferences reportPrefs = appContext.getSharedPreferences("compat_report_prefs", 0);
            // Defaults to zero, so the interval check passes when no upload time has been stored.
            long lastUploadMs = reportPrefs.getLong("last_upload_ms", 0L);
            // At most one upload every six hours
            if (System.currentTimeMillis() - lastUploadMs < 21600000L) {
                return;
            }
            ObdSnapshot snapshot = AppSettings.getSnapshot();
            // Live readings count as missing only when all four snapshot fields are null.
            if (snapshot.rpm == null && snapshot.speed == null && snapshot.coolantTemp == null && snapshot.gear == null) {
                hadLiveReadings = false;
            }
            Set supportedPids = AppSettings.getSupportedPids();
            Map pidValues = AppSettings.getPidValues();
            VehicleInfo vehicleInfo = AppSettings.getVehicleInfo();
            Map freezeFrames = (Map) AppSettings.freezeFrames.getValue();
            if (freezeFrames == null) {
                freezeFrames = kotlin.collections.MapsKt.emptyMap();
            }
            ArrayList valuePids = new ArrayList<>();
            Iterator iterator = supportedPids.iterator();
            // Keeps the supported PIDs that ObdPids.valueFromSnapshot resolves to a non-null
            // value.
            while (iterator.hasNext()) {
                Object pid = iterator.next();
                if (ObdPids.valueFromSnapshot((String) pid, pidValues, snapshot) != null) {
                    valuePids.add(pid);
                }
            }
            Set okPids;
            Set failPids;
            synchronized (CompatReportUploader.mode22OkPids) {
                okPids = ListUtils.toSet(CompatReportUploader.mode22OkPids);
                failPids = ListUtils.toSet(CompatReportUploader.mode22FailPids);
            }
            SharedPreferences protocolPrefs = appContext.getSharedPreferences("obd_protocol_cache", 0);
            String protocolCode = protocolPrefs.getString("last_protocol_code", null);
            List protocols;
            // The stored code is used when HexCodes.isHexDigit accepts it. Otherwise a stored
            // numeric id from 0 to 9 is used. With neither, the list is empty and protocolUsed
            // becomes null.
            if (HexCodes.isHexDigit(protocolCode)) {
                protocols = AccessService.splitToList(protocolCode.toUpperCase(Locale.ROOT));
            } else {
                int protocolId = protocolPrefs.getInt("last_protocol_id", -1);
                protocols = protocolId >= 0 && protocolId < 10 ? AccessService.splitToList(String.valueOf(protocolId)) : EmptyList.INSTANCE;
            }
            Object protocolUsed = (String) ListUtils.firstOrNull(protocols);
            JSONObject base = new JSONObject().put("fingerprint", AppHelpers.getDeviceIdHash(appContext))
                    .put("appVersion", "2.57.1").put("profileId", vehicleInfo.profileId);
            Object wmi = vehicleInfo.wmi;
            // A null wmi or protocolUsed becomes JSONObject.NULL, because putting plain null
            // removes the key instead of writing it. The PID arrays are sorted and cut to 80 and
            // 40 entries, while supportedPidCount is the full size.
            JSONObject report = base.put("wmi", wmi == null ? JSONObject.NULL : wmi)
                    .put("sessionSec", sessionMs / 1000).put("vinReadOk", CompatReportUploader.vinRead)
                    .put("hadLiveReadings", hadLiveReadings)
                    .put("connectFailed", failed).put("protocolUsed", protocolUsed == null ? JSONObject.NULL : protocolUsed)
                    .put("dtcCount", AppSettings.getDtcCodes().size()).put("supportedPidCount", supportedPids.size())
                    .put("supportedPids", new JSONArray(ListUtils.take(ListUtils.sorted(supportedPids), 80)))
                    .put("valuePids", new JSONArray(ListUtils.take(ListUtils.sorted(valuePids), 40)))
                    .put("mode22Ok", new JSONArray(ListUtils.toList(okPids)))
                    .put("mode22Fail", new JSONArray(ListUtils.toList(failPids)))
                    .put("freezeFrame", new JSONObject(freezeFrames));
            // Besides the JSON, WorkerRunnable gets the report prefs and the vehicle info; upload
            // returns without waiting for the thread.
            new Thread(new WorkerRunnable(report, reportPrefs, vehicleInfo, 0), "CompatUpload").start();
        } catch (Throwable thrown) {
            // Every throwable, checked ones included, leaves unchanged; rethrowUnchecked never
            // returns, so this throw only satisfies the compiler.
            throw rethrowUnchecked(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // The cast to T is erased at run time, so it cannot fail and the original throwable is
        // thrown as is.
        throw (T) thrown;
    }
}
