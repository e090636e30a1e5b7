/*
 * Provides helpers for a vehicle app and keeps oil-change tracking state in the "oil_maintenance"
 * SharedPreferences file, with every key built by prefKey. The class syncs CardView shadow
 * padding, builds the permission checklist and a preference summary, and answers MenuCallback with
 * no-op handlers. Its companion object also does HTTP calls that all end in readJsonResponse,
 * which turns server errors into ErrorCodeException, and a vehicle-profile sync that runs at most
 * once per interval on a background thread. It also deletes text around EmojiSpans for an input
 * connection and sends ELM327 commands over a shared stream session. The oil methods build on one
 * another: recordOilChange writes the baseline, flushSessionTripKm adds session distance, and
 * buildOilStatus reads both back through currentTripKm.
 */
package app.core

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.content.pm.Signature
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.os.PowerManager
import android.text.Editable
import android.text.Selection
import android.text.TextUtils
import android.util.Log
import android.view.inputmethod.InputConnection

import androidx.appcompat.view.menu.MenuBuilder
import androidx.cardview.widget.CardView
import androidx.emoji2.text.EmojiSpan
import androidx.preference.EditTextPreference
import androidx.preference.Preference

import com.veltaria.app.PermissionsActivity
import com.veltaria.app.R

import java.io.File
import java.io.IOException
import java.io.OutputStreamWriter
import java.net.HttpURLConnection
import java.net.SocketTimeoutException
import java.net.URL
import java.net.URLEncoder
import java.net.UnknownHostException
import java.nio.charset.StandardCharsets
import java.util.Calendar
import java.util.concurrent.TimeUnit

import javax.net.ssl.SSLException

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

import kotlin.math.ceil
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

@Suppress("DEPRECATION")
class VehicleUtils : MenuCallback {

    /**
     * Copies the CardView's compat-padding and corner-overlap flags and the given elevation into
     * the background, then sets shadow padding on the delegate from that background's elevation
     * and radius.
     */
    fun applyCardPadding(delegate: NotificationTextStyle, maxElevation: Float) {
        val background = delegate.cardBackground as CardBackground
        val cardView = delegate.cardView as CardView
        val useCompatPadding = cardView.useCompatPadding
        val preventCornerOverlap = cardView.preventCornerOverlap
        // The background is only updated when a value actually differs, so repeated calls with the
        // same state skip the bounds recompute and redraw.
        if (maxElevation != background.elevation || background.useCompatPadding != useCompatPadding ||
            background.preventCornerOverlap != preventCornerOverlap
        ) {
            background.elevation = maxElevation
            background.useCompatPadding = useCompatPadding
            background.preventCornerOverlap = preventCornerOverlap
            // All three fields are assigned before this call, so the bounds are recomputed from a
            // consistent set of values.
            background.updateBounds(null)
            background.invalidateSelf()
        }
        // With compat padding off the shadow adds no padding, so all four sides are zeroed and no
        // padding is computed.
        if (!cardView.useCompatPadding) {
            delegate.setShadowPadding(0, 0, 0, 0)
            return
        }
        // The background is read again after the update above, so the elevation used here is the
        // maxElevation just applied.
        val current = delegate.cardBackground as CardBackground
        val elevation = current.elevation
        val radius = current.radius
        // ceil rounds fractional padding up to whole pixels, e.g. 2.1 becomes 3, so the shadow is
        // never clipped by a rounded-down inset.
        val horizontal = ceil(CardMath.horizontalPadding(elevation, radius, cardView.preventCornerOverlap)).toInt()
        val vertical = ceil(CardMath.verticalPadding(elevation, radius, cardView.preventCornerOverlap)).toInt()
        delegate.setShadowPadding(horizontal, vertical, horizontal, vertical)
    }

    /**
     * Builds eight permission entries, each with its current granted state, and returns them in a
     * fixed order: Bluetooth, notifications, location, microphone, battery, notification listener,
     * background, auto launch.
     */
    fun buildPermissionItems(activity: PermissionsActivity): List<PermissionEntry> {
        val hasBt = AppHelpers.hasBluetoothPermissions(activity)
        val bt = PermissionEntry(
            PermissionType.BLUETOOTH,
            R.string.perm_bluetooth_title,
            R.string.perm_bluetooth_desc,
            hasBt,
            false,
            false
        )

        // POST_NOTIFICATIONS is only a runtime permission from API 33, so on older releases it
        // counts as granted.
        val notifGranted = if (Build.VERSION.SDK_INT < 33) true
        else Alerts.getPermissionStatus(
            activity,
            "android.permission.POST_NOTIFICATIONS"
        ) == PackageManager.PERMISSION_GRANTED
        val notif = PermissionEntry(
            PermissionType.NOTIFICATIONS,
            R.string.perm_notifications_title,
            R.string.perm_notifications_desc,
            notifGranted,
            Build.VERSION.SDK_INT < 33,
            false
        )

        val hasGps = LocationUtils.hasLocationPermission(activity)
        val gps = PermissionEntry(
            PermissionType.LOCATION,
            R.string.perm_location_title,
            R.string.perm_location_desc,
            hasGps,
            false,
            false
        )

        val hasMic = Alerts.getPermissionStatus(
            activity,
            Manifest.permission.RECORD_AUDIO
        ) == PackageManager.PERMISSION_GRANTED
        val mic = PermissionEntry(
            PermissionType.MICROPHONE,
            R.string.perm_microphone_title,
            R.string.perm_microphone_desc,
            hasMic,
            false,
            false
        )

        // If no PowerManager is returned, "== true" makes the battery entry not granted. The
        // background entry below treats the same case as granted.
        val pm = activity.getSystemService(PowerManager::class.java)
        val batteryGranted = pm?.isIgnoringBatteryOptimizations(activity.packageName) == true
        val batt = PermissionEntry(
            PermissionType.BATTERY_OPTIMIZATION,
            R.string.perm_battery_title,
            R.string.perm_battery_desc,
            batteryGranted,
            true,
            false
        )

        val notifListenerGranted = Alerts.isNotificationListenerEnabled(activity)
        val notifListener = PermissionEntry(
            PermissionType.NOTIFICATION_LISTENER,
            R.string.perm_notif_listener_title,
            R.string.perm_notif_listener_desc,
            notifListenerGranted,
            true,
            false
        )

        // The background entry needs both notification permission (on API 33+) and the
        // battery-optimization exemption.
        val lifecycleHandled = Build.VERSION.SDK_INT < 33 || Alerts.getPermissionStatus(activity, android.Manifest.permission.POST_NOTIFICATIONS) == android.content.pm.PackageManager.PERMISSION_GRANTED
        // Without a PowerManager the background state counts as granted.
        val backgroundGranted = lifecycleHandled &&
            activity.getSystemService(android.os.PowerManager::class.java)?.isIgnoringBatteryOptimizations(activity.packageName) != false
        val background = PermissionEntry(
            PermissionType.CAR_BACKGROUND,
            R.string.perm_car_background_title,
            R.string.perm_car_background_desc,
            backgroundGranted,
            true,
            false
        )

        // This entry's state comes from Alerts.isAutoLaunchCarScreen rather than from a system
        // permission check.
        val autoCar = PermissionEntry(
            PermissionType.AUTO_LAUNCH_CAR,
            R.string.auto_launch_car_screen,
            R.string.auto_launch_car_screen_hint,
            Alerts.isAutoLaunchCarScreen(activity),
            false,
            true
        )

        return listOf(bt, notif, gps, mic, batt, notifListener, background, autoCar)
    }

    /**
     * Shows the preference text, or the not_set string when the text is null or empty. The cast
     * throws for any preference that is not an EditTextPreference.
     */
    fun getSummary(preference: Preference): CharSequence? {
        val editTextPreference = preference as EditTextPreference
        val summary: CharSequence? = if (TextUtils.isEmpty(editTextPreference.text)) {
            editTextPreference.context.getString(R.string.not_set)
        } else {
            editTextPreference.text
        }
        return summary
    }

    /**
     * Reads signatures with the deprecated GET_SIGNATURES flag and throws NameNotFoundException
     * when the package is not installed.
     */
    @Throws(PackageManager.NameNotFoundException::class)
    fun getSignatures(pm: PackageManager, pkg: String): Array<Signature>? =
        @Suppress("DEPRECATION")
        pm.getPackageInfo(pkg, PackageManager.GET_SIGNATURES).signatures

    /**
     * Menu changes are ignored.
     */
    override fun onMenuChanged(
        menuHost: MenuBuilder,
        isCollapsing: Boolean
    ) {
    }

    /**
     * Always returns false for every submenu.
     */
    override fun onOpenSubMenu(menuHost: MenuBuilder): Boolean {
        return false
    }

    companion object {
        private const val PREFS = "oil_maintenance"
        private const val PROFILE_PREFS = "vehicle_profile_sync"
        private const val PROFILE_LAST_SYNC_KEY = "last_sync_ms"
        /**
         * 21,600,000 ms is 6 hours, the minimum gap between profile syncs. It is measured from the
         * last response that parsed, not from the last attempt.
         */
        private const val PROFILE_SYNC_INTERVAL_MS = 21_600_000L
        private const val VEHICLE_PROFILES_URL = "https://service.example/downloads/vehicle_profiles.json"
        private const val VEHICLE_PROFILES_FILE = "vehicle/vehicle_profiles.json"
        private const val WORKSHOPS_URL = "https://service.example/api/billing/workshops"
        /**
         * Default warning thresholds are used when no warn_km or warn_days value is stored for a
         * type, and for the shared template warnings.
         */
        private const val DEFAULT_KM_WARNING = 1000
        private const val DEFAULT_DAY_WARNING = 14
        private const val KEY_TEMPLATE_WARN_KM = "template_warn_km"
        private const val KEY_TEMPLATE_WARN_DAYS = "template_warn_days"
        /**
         * Sleep between buffer polls in sendObdCommand. The quiet-gap and timeout checks are only
         * as precise as this step.
         */
        private const val ELM_HANDSHAKE_POLL_MS = 15L

        /**
         * Queries workshops within a fixed 25 km radius of the point, optionally filtered by type.
         * Items that fail to parse are dropped instead of failing the whole list.
         */
        @Throws(IOException::class, JSONException::class)
        fun fetchNearbyWorkshops(lat: Double, lng: Double, type: String?): List<GeoPoint> {
            // A null or blank type omits the parameter. Otherwise it is form-encoded, so "oil
            // change" is sent as "oil+change".
            val typeParam = if (type.isNullOrBlank()) "" else "&type=${URLEncoder.encode(type, Charsets.UTF_8.name())}"
            val path = "/nearby?lat=$lat&lng=$lng&radius_km=25$typeParam"
            val conn = (URL(WORKSHOPS_URL + path).openConnection() as HttpURLConnection).apply {
                requestMethod = "GET"
                connectTimeout = 15000
                readTimeout = 15000
            }
            val json = readJsonResponse(conn)
            // A response without an "items" array yields an empty list.
            val items = json.optJSONArray("items") ?: JSONArray()
            return buildList {
                for (i in 0 until items.length()) {
                    val o = items.getJSONObject(i)
                    // getLong, getString and getDouble throw when id, name, lat or lng is missing
                    // or mistyped. The catch turns that item into null, and null items are skipped
                    // below.
                    val workshop = try {
                        GeoPoint(
                            o.getLong("id"),
                            o.getString("name"),
                            o.optString("serviceType", "general"),
                            o.optString("partsChanged").let { s -> if (s.isBlank()) null else s },
                            o.optString("workDone").let { s -> if (s.isBlank()) null else s },
                            o.optString("phone").let { s -> if (s.isBlank()) null else s },
                            o.getDouble("lat"),
                            o.getDouble("lng"),
                            o.optDouble("distanceKm").takeUnless { d -> d.isNaN() }
                        )
                    } catch (e: Exception) {
                        null
                    }
                    if (workshop != null) {
                        add(workshop)
                    }
                }
            }
        }

        /**
         * Posts a new workshop as JSON and returns the id from the server's reply. Optional fields
         * are only sent when they are not blank.
         */
        @Throws(IOException::class, JSONException::class)
        fun createWorkshop(
            fingerprint: String,
            name: String,
            type: String,
            lat: Double,
            lng: Double,
            parts: String,
            work: String,
            phone: String?
        ): SubmitResult {
            val body = JSONObject()
                .put("fingerprint", fingerprint)
                .put("name", name)
                .put("serviceType", type)
                .put("lat", lat)
                .put("lng", lng)
            if (!parts.isBlank()) body.put("partsChanged", parts)
            if (!work.isBlank()) body.put("workDone", work)
            if (!phone.isNullOrBlank()) body.put("phone", phone)
            val conn = (URL(WORKSHOPS_URL).openConnection() as HttpURLConnection).apply {
                requestMethod = "POST"
                connectTimeout = 15000
                readTimeout = 15000
                doOutput = true
                setRequestProperty("Content-Type", "application/json; charset=utf-8")
            }
            // If writing the body fails, readJsonResponse is never reached and its finally block
            // never runs, so the connection is disconnected here before the error is rethrown.
            try {
                OutputStreamWriter(conn.outputStream, Charsets.UTF_8).use { it.write(body.toString()) }
            } catch (e: Exception) {
                conn.disconnect()
                throw e
            }
            val json = readJsonResponse(conn)
            return SubmitResult(json.getLong("id"))
        }

        /** مزامنة بروفايلات المركبات من السيرفر — مرة كل 6 ساعات، خلفية صامتة. */
        @JvmStatic
        fun startProfileSyncIfDue(context: Context) {
            // Every early return skips the sync silently: no connectivity service, no active
            // network, no capabilities, or no internet capability.
            val cm = context.getSystemService(ConnectivityManager::class.java) ?: return
            val net = cm.activeNetwork ?: return
            val caps = cm.getNetworkCapabilities(net) ?: return
            if (!caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) return
            // The network must either be validated or use Wi-Fi, cellular or Ethernet transport.
            // Other unvalidated transports are skipped.
            if (!caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED) &&
                !caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) &&
                !caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) &&
                !caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)
            ) return
            val appCtx = context.applicationContext
            val prefs = appCtx.getSharedPreferences(PROFILE_PREFS, Context.MODE_PRIVATE)
            // The stored time defaults to 0, so the first call on a device is always due.
            if (System.currentTimeMillis() - prefs.getLong(PROFILE_LAST_SYNC_KEY, 0L) < PROFILE_SYNC_INTERVAL_MS) return
            // The download runs on its own thread so the caller never blocks. IOException is
            // logged and dropped, and the next call retries once the interval allows.
            Thread({
                try {
                    fetchVehicleProfiles(appCtx)
                } catch (e: IOException) {
                    Log.w("VehicleProfileSync", "sync failed", e)
                }
            }, "VehicleProfileSync").start()
        }

        /**
         * يجلب JSON من [VEHICLE_PROFILES_URL].
         * يكتبه على القرص فقط إذا كانت النسخة الجديدة أحدث من المحلية.
         */
        @Throws(IOException::class)
        fun fetchVehicleProfiles(context: Context): Boolean {
            // The profiles currently loaded are read before the download, for the version
            // comparison below.
            val local = PipaPrefs.loadVehicleProfiles(context)
            val conn = URL(VEHICLE_PROFILES_URL).openConnection() as HttpURLConnection
            conn.requestMethod = "GET"
            conn.connectTimeout = 12_000
            conn.readTimeout = 12_000
            val body: String?
            try {
                // A non-2xx status leaves body null. The method then returns false without storing
                // a sync time, so the next call tries again.
                body = if (conn.responseCode !in 200..299) {
                    Log.w("VehicleProfileSync", "HTTP ${conn.responseCode}")
                    null
                } else {
                    conn.inputStream.bufferedReader().use { it.readText() }
                }
            } finally {
                conn.disconnect()
            }
            if (body == null) return false
            // A body that fails to parse also returns false with no sync time stored.
            val remote = runCatching { PipaPrefs.parseVehicleProfiles(body) }.getOrNull() ?: return false
            // The sync time is stored once a valid response parses, even if nothing gets written,
            // so an unchanged server is only asked again after the interval.
            context.getSharedPreferences(PROFILE_PREFS, Context.MODE_PRIVATE)
                .edit().putLong(PROFILE_LAST_SYNC_KEY, System.currentTimeMillis()).apply()
            // Writing needs the remote version to beat the loaded profiles or, failing that, the
            // file on disk. For example: loaded v3, no file yet (localVersion 0), remote v3 gives
            // 3 <= 3 and then 3 > 0, so the file is written.
            if (remote.version <= local.version) {
                val existing = File(context.filesDir, VEHICLE_PROFILES_FILE)
                val localVersion = if (existing.exists())
                    runCatching {
                        // An unreadable or non-JSON file counts as version 0, so any remote
                        // version above 0 replaces it.
                        JSONObject(existing.readText()).optInt("version", 0)
                    }.getOrDefault(0)
                else 0
                if (remote.version <= localVersion) {
                    Log.d("VehicleProfileSync", "لا تحديث — سيرفر v${remote.version} ≤ محلي v$localVersion")
                    return false
                }
            }
            val out = File(context.filesDir, VEHICLE_PROFILES_FILE)
            // Creates the vehicle subdirectory under filesDir on first write.
            out.parentFile?.mkdirs()
            out.writeText(body)
            // The cached profiles are cleared after the new file is on disk.
            PipaPrefs.cachedProfiles = null
            Log.i("VehicleProfileSync", "✅ profiles v${remote.version} من السيرفر")
            // Publishes fresh vehicle info with postValue, which can be called from this
            // background thread.
            AppSettings.vehicleInfo.postValue(AppHelpers2.getVehicleInfo(context))
            return true
        }

        /**
         * Lists the runtime permissions still missing among Bluetooth, notifications (API 33+),
         * location and microphone. distinct removes any name the Bluetooth list might repeat.
         */
        fun requiredPermissions(context: Context): Array<String> {
            val required = mutableListOf<String>()
            if (!AppHelpers.hasBluetoothPermissions(context)) {
                required += AppHelpers.getBluetoothPermissions().toList()
            }
            if (Build.VERSION.SDK_INT >= 33 && Alerts.getPermissionStatus(
                    context,
                    Manifest.permission.POST_NOTIFICATIONS
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                required += Manifest.permission.POST_NOTIFICATIONS
            }
            if (!LocationUtils.hasLocationPermission(context)) {
                // Missing location permission asks for both fine and coarse location together.
                required += Manifest.permission.ACCESS_FINE_LOCATION
                required += Manifest.permission.ACCESS_COARSE_LOCATION
            }
            if (Alerts.getPermissionStatus(
                    context,
                    Manifest.permission.RECORD_AUDIO
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                required += Manifest.permission.RECORD_AUDIO
            }
            return required.distinct().toTypedArray()
        }

        /**
         * Matches the value against each TransportType key. Null or unknown values fall back to
         * CLASSIC.
         */
        @JvmStatic
        fun parseVehicleType(value: String?): TransportType =
            TransportType.entries.firstOrNull { it.key == value } ?: TransportType.CLASSIC

        /**
         * Deletes the text around an empty selection, widened to cover every [EmojiSpan] it touches.
         * In code point mode, a broken surrogate pair cancels the deletion.
         */
        fun deleteSurroundingSpans(
            connection: InputConnection,
            editable: Editable?,
            beforeLength: Int,
            afterLength: Int,
            inCodePoints: Boolean
        ): Boolean {
            var deleted = false
            // A null editable or a negative length returns false without touching the text.
            if (editable != null && beforeLength >= 0 && afterLength >= 0) {
                var start = Selection.getSelectionStart(editable)
                val selectionEnd = Selection.getSelectionEnd(editable)
                // Only a collapsed selection (a caret) qualifies. A ranged selection or a missing
                // cursor returns false.
                if (start != -1 && selectionEnd != -1 && start == selectionEnd) {
                    var end: Int
                    if (inCodePoints) {
                        // Walks backwards from the caret, counting a surrogate pair as one code
                        // point. Example: "a😀" with the caret at 3 and beforeLength 1 reads the
                        // low surrogate at 2, then the high one at 1, and stops with newStart 1.
                        var remainingBefore = max(beforeLength, 0)
                        val textLengthBefore = editable.length
                        var newStart = -1
                        if (start >= 0 && textLengthBefore >= start && remainingBefore >= 0) {
                            var index = start
                            var waitingForHigh = false
                            while (true) {
                                if (remainingBefore == 0) {
                                    newStart = index
                                    break
                                }
                                index--
                                if (index < 0) {
                                    if (!waitingForHigh) {
                                        newStart = 0
                                    }
                                    break
                                }
                                val ch = editable[index]
                                if (waitingForHigh) {
                                    // A low surrogate not preceded by a high surrogate is a broken
                                    // pair, so the walk stops with newStart -1.
                                    if (!Character.isHighSurrogate(ch)) break
                                    remainingBefore--
                                    waitingForHigh = false
                                } else if (!Character.isSurrogate(ch)) {
                                    remainingBefore--
                                } else if (Character.isHighSurrogate(ch)) {
                                    // Walking backwards, a high surrogate met before its low half
                                    // is unpaired, so the deletion is cancelled.
                                    break
                                } else {
                                    waitingForHigh = true
                                }
                            }
                        }
                        start = newStart

                        // The same walk runs forward from the caret, where a high surrogate must
                        // be followed by a low one.
                        var remainingAfter = max(afterLength, 0)
                        val textLengthAfter = editable.length
                        var newEnd = -1
                        if (selectionEnd >= 0 && textLengthAfter >= selectionEnd && remainingAfter >= 0) {
                            var index = selectionEnd
                            var waitingForLow = false
                            while (true) {
                                if (remainingAfter == 0) {
                                    newEnd = index
                                    break
                                }
                                // Reaching the end of the text clamps newEnd to the length, unless
                                // the walk stopped after a high surrogate with no low half.
                                if (index >= textLengthAfter) {
                                    if (!waitingForLow) {
                                        newEnd = textLengthAfter
                                    }
                                    break
                                }
                                val ch = editable[index]
                                if (waitingForLow) {
                                    if (!Character.isLowSurrogate(ch)) break
                                    remainingAfter--
                                    index++
                                    waitingForLow = false
                                } else if (!Character.isSurrogate(ch)) {
                                    remainingAfter--
                                    index++
                                } else if (Character.isLowSurrogate(ch)) {
                                    // A lone low surrogate ahead of the caret cancels the
                                    // deletion.
                                    break
                                } else {
                                    index++
                                    waitingForLow = true
                                }
                            }
                        }
                        end = newEnd
                        if (start == -1 || end == -1) {
                            return deleted
                        }
                    } else {
                        // In char mode the range is clamped to the text. For example, caret 2 with
                        // beforeLength 5 gives start 0.
                        start = max(start - beforeLength, 0)
                        end = min(selectionEnd + afterLength, editable.length)
                    }
                    // Nothing is deleted unless at least one EmojiSpan touches the range. Plain
                    // text with no such span returns false and is left for the caller.
                    val spans = editable.getSpans(start, end, EmojiSpan::class.java)
                    if (spans != null && spans.isNotEmpty()) {
                        // Each span that touches the range pulls the bounds out to its full
                        // extent. Range 3..4 touching a span at 2..6 becomes 2..6, so no emoji is
                        // deleted halfway.
                        for (span in spans) {
                            val spanStart = editable.getSpanStart(span)
                            val spanEnd = editable.getSpanEnd(span)
                            start = min(spanStart, start)
                            end = max(spanEnd, end)
                        }
                        // The final clamp keeps delete inside the text even if a span bound lies
                        // outside it.
                        val from = max(start, 0)
                        val to = min(end, editable.length)
                        // The deletion is wrapped in a batch edit on the connection.
                        connection.beginBatchEdit()
                        editable.delete(from, to)
                        connection.endBatchEdit()
                        deleted = true
                    }
                }
            }
            return deleted
        }

        /** Network failures, found also in the cause chain unless an API error wraps them. */
        fun isNetworkError(error: Throwable): Boolean {
            // UnknownHostException, SocketTimeoutException and SSLException are all IOException
            // subclasses, so any IOException returns true here.
            if (error is UnknownHostException || error is SocketTimeoutException ||
                error is SSLException || error is IOException
            ) {
                return true
            }
            // The cause chain is not followed below an ErrorCodeException, so an API error
            // wrapping an I/O error is not a network error.
            if (error !is ErrorCodeException) {
                val cause = error.cause
                // The check recurses down the cause chain until a cause is null.
                if (cause != null && isNetworkError(cause)) {
                    return true
                }
            }
            return false
        }

        /**
         * Reads the JSON body; HTTP errors and bad bodies become [ErrorCodeException], I/O errors
         * pass through.
         */
        fun readJsonResponse(connection: HttpURLConnection): JSONObject {
            try {
                val responseCode = connection.responseCode
                // For a non-2xx status the body is read from the error stream, which may be null.
                // A null stream is treated as an empty body.
                val stream = if (responseCode in 200..299) {
                    connection.inputStream
                } else {
                    connection.errorStream
                }
                var body = stream?.bufferedReader()?.use { it.readText() }
                if (body == null) {
                    body = ""
                }
                if (connection.responseCode !in 200..299) {
                    // The code comes from the body's "error" field when it is a non-blank string.
                    // Otherwise it is built from the status, e.g. "http_404" for a 404 with a
                    // non-JSON body.
                    val error = runCatching { JSONObject(body).optString("error") }.getOrNull()
                    val errorCode = if (error != null && !error.isBlank()) {
                        error
                    } else {
                        "http_${connection.responseCode}"
                    }
                    throw ErrorCodeException(errorCode)
                }
                // A successful status with a blank body is an error too, so callers always get a
                // parsed object.
                if (body.isBlank()) {
                    throw ErrorCodeException("empty_response")
                }
                return JSONObject(body)
            } catch (e: ErrorCodeException) {
                throw e
            } catch (e: IOException) {
                throw e
            } catch (e: Exception) {
                // Invalid JSON and any other failure become an ErrorCodeException carrying the
                // message, or "parse_error" when there is none.
                throw ErrorCodeException(e.message ?: "parse_error")
            } finally {
                // The connection is disconnected on every path, so callers must not use it after
                // this call.
                connection.disconnect()
            }
        }

        /**
         * Joins the type's key and the suffix with an underscore, e.g. key "k" and suffix
         * "trip_km" give "k_trip_km". Every per-type preference is named this way.
         */
        @JvmStatic
        fun prefKey(type: Item, suffix: String) = "${type.key}_$suffix"

        /**
         * Truncates the time to local midnight in the device's default time zone.
         */
        fun startOfDayMillis(epochMs: Long): Long {
            val cal = Calendar.getInstance()
            cal.timeInMillis = epochMs
            cal.set(Calendar.HOUR_OF_DAY, 0)
            cal.set(Calendar.MINUTE, 0)
            cal.set(Calendar.SECOND, 0)
            cal.set(Calendar.MILLISECOND, 0)
            return cal.timeInMillis
        }

        /**
         * Returns the saved template interval, falling back to the type's default when none is
         * saved.
         */
        @JvmStatic
        fun getTemplateIntervalKm(context: Context, type: Item): Int =
            context.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .getInt(prefKey(type, "template_interval_km"), defaultIntervalKm(type))

        @JvmStatic
        fun getTemplateIntervalDays(context: Context, type: Item): Int =
            context.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .getInt(prefKey(type, "template_interval_days"), defaultIntervalDays(type))

        @JvmStatic
        fun readObdOdometer(context: Context): Float? {
            // A live reading is stored on each call, so later calls without live data return the
            // last value seen. NaN marks that nothing has been stored yet.
            val obd = AppSettings.liveValues()["A6"] as? NumericValue
            if (obd != null) {
                context.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                    .edit()
                    .putFloat("last_obd_odometer_km", obd.value)
                    .apply()
                return obd.value
            }
            val cached = context.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .getFloat("last_obd_odometer_km", Float.NaN)
            return if (cached.isNaN()) null else cached
        }

        /** Tracked km since the change: session + trip + manual km, or the odometer delta plus manual km when that is larger. */
        @JvmStatic
        fun currentTripKm(context: Context, type: Item, sessionLiveKm: Float): Float {
            val prefs = context.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            val flushed = prefs.getFloat(prefKey(type, "trip_km"), 0f)
            val manual = prefs.getFloat(prefKey(type, "manual_km"), 0f)
            // A negative session value is clamped to 0.
            val sessionKm = sessionLiveKm.coerceAtLeast(0f)
            var total = sessionKm + flushed + manual

            val baseline = prefs.getFloat(prefKey(type, "odometer_at_change"), Float.NaN)
            val obd = readObdOdometer(context)
            if (!baseline.isNaN() && obd != null) {
                val fromObd = (obd - baseline).coerceAtLeast(0f)
                // With an odometer baseline the larger source wins. Example: session 5, flushed
                // 100, manual 20, baseline 50000 and odometer 50150 give max(150, 105) + 20 = 170
                // km.
                total = maxOf(fromObd, sessionKm + flushed) + manual
            }
            return total
        }

        /** يكتب km المتراكم في الجلسة الحالية لكل صنف زيت. */
        @JvmStatic
        fun flushSessionTripKm(context: Context) {
            val prefs = context.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            val liveKm = prefs.getFloat("session_live_km", 0f)
            val alreadyFlushed = prefs.getFloat("session_flushed_km", 0f)
            val delta = liveKm - alreadyFlushed
            // Deltas of 0.01 km or less, negative deltas and NaN all return without writing
            // anything.
            if (!(delta > 0.01f)) return

            val editor = prefs.edit()
            for (type in Item.all) {
                if (!hasOilChange(context, type)) continue
                val key = prefKey(type, "trip_km")
                val current = prefs.getFloat(key, 0f)
                editor.putFloat(key, current + delta)
            }
            editor.apply()
            // Advancing the flushed mark to liveKm means the next call only adds distance driven
            // after this one. Example: live 12.5 and flushed 10 add 2.5, then the mark becomes
            // 12.5.
            prefs.edit().putFloat("session_flushed_km", liveKm).apply()
        }

        /**
         * The when has no else branch, so it must cover every Item value. A new Item fails to
         * compile until it gets a default here and below.
         */
        fun defaultIntervalKm(type: Item) = when (type) {
            Item.ENGINE -> 10_000
            Item.GEARBOX -> 60_000
        }

        fun defaultIntervalDays(type: Item) = when (type) {
            Item.ENGINE -> 180
            Item.GEARBOX -> 730
        }

        /**
         * A type counts as tracked once a positive change time is stored for it.
         */
        @JvmStatic
        fun hasOilChange(context: Context, type: Item): Boolean =
            context.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .getLong(prefKey(type, "last_change_ms"), 0L) > 0L

        /** True when the share of km left is not larger than the share of days left. */
        @JvmStatic
        fun isWithinLimits(context: Context, type: Item, status: OilLifeStatus): Boolean {
            val prefs = context.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            // Example: interval 10000 km with 2000 km left gives 0.2; 180 days with 90 left gives
            // 0.5. Since 0.2 <= 0.5 the result is true. A non-positive interval counts as 1.
            val kmInterval = prefs.getInt(prefKey(type, "interval_km"), defaultIntervalKm(type))
            val kmPct = if (kmInterval > 0) {
                status.remainingKm.toFloat() / kmInterval.toFloat()
            } else {
                1f
            }
            val dayInterval = prefs.getInt(prefKey(type, "interval_days"), defaultIntervalDays(type))
            val dayPct = if (dayInterval > 0) {
                status.remainingDays.toFloat() / dayInterval.toFloat()
            } else {
                1f
            }
            return kmPct <= dayPct
        }

        @JvmStatic
        fun buildOilStatus(
            context: Context,
            type: Item,
            sessionLiveKm: Float
        ): OilLifeStatus {
            // Untracked types return INACTIVE without reading any limits.
            if (!hasOilChange(context, type)) return OilLifeStatus.INACTIVE

            val prefs = context.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            val kmIntervalLimit = prefs.getInt(prefKey(type, "interval_km"), defaultIntervalKm(type))
            val daysIntervalLimit = prefs.getInt(prefKey(type, "interval_days"), defaultIntervalDays(type))
            val warnKm = prefs.getInt(prefKey(type, "warn_km"), DEFAULT_KM_WARNING)
            val warnDays = prefs.getInt(prefKey(type, "warn_days"), DEFAULT_DAY_WARNING)
            val currentTripKm = currentTripKm(context, type, sessionLiveKm)
            val changeAt = context.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .getLong(prefKey(type, "last_change_ms"), 0L)
            val daySinceChange = if (changeAt > 0L) {
                val startOfToday = startOfDayMillis(System.currentTimeMillis())
                val startOfChange = startOfDayMillis(changeAt)
                // Days are counted between local midnights, and rounding turns a 23- or 25-hour
                // span across a clock change into a whole day.
                max(0, ((startOfToday - startOfChange).toDouble() / TimeUnit.DAYS.toMillis(1)).roundToInt())
            } else {
                0
            }
            // Remaining values never go below 0. 7500.4 tracked km against 10000 leaves 2500.
            val rKm = max(0, kmIntervalLimit - currentTripKm.roundToInt())
            val rDays = max(0, daysIntervalLimit - daySinceChange)
            // Over-limit needs a strict excess. At exactly the interval, remaining is 0,
            // lifePercent is 0 and overLimit stays false.
            val overLimit = currentTripKm > kmIntervalLimit.toFloat() || daySinceChange > daysIntervalLimit
            val lifePct = if (overLimit) {
                0
            } else {
                val kmPct = if (kmIntervalLimit > 0) {
                    rKm.toFloat() * 100f / kmIntervalLimit.toFloat()
                } else {
                    100f
                }
                val dayPct = if (daysIntervalLimit > 0) {
                    rDays.toFloat() * 100f / daysIntervalLimit.toFloat()
                } else {
                    100f
                }
                // Life is the smaller of the km and day shares left. 2500 of 10000 km (25) and 135
                // of 180 days (75) give 25.
                minOf(kmPct, dayPct).roundToInt().coerceIn(0, 100)
            }
            // The ranges start at 1, so a remaining value of 0 never sets the low flags. That case
            // only shows through lifePercent or overLimit.
            val kmLow = rKm in 1..warnKm
            val dayLow = rDays in 1..warnDays

            return OilLifeStatus(
                active = true,
                lifePercent = lifePct,
                trackedKm = currentTripKm,
                remainingKm = rKm,
                daysSinceChange = daySinceChange,
                remainingDays = rDays,
                kmLow = kmLow,
                dayLow = dayLow,
                overLimit = overLimit
            )
        }

        /** Stores a new oil change, resets its counters and keeps the limits as the template. */
        @JvmStatic
        fun recordOilChange(
            context: Context,
            type: Item,
            currentObdOdometerKm: Float?,
            kmInterval: Int,
            daysInterval: Int,
            warnKm: Int,
            warnDays: Int
        ) {
            val now = System.currentTimeMillis()
            // An odometer value passed in wins. Otherwise the live or last cached reading is used.
            val obd = currentObdOdometerKm ?: readObdOdometer(context)
            context.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .edit()
                .putLong(prefKey(type, "last_change_ms"), now)
                .putFloat(prefKey(type, "trip_km"), 0f)
                .putFloat(prefKey(type, "manual_km"), 0f)
                .putInt(prefKey(type, "interval_km"), kmInterval)
                .putInt(prefKey(type, "interval_days"), daysInterval)
                .putInt(prefKey(type, "warn_km"), warnKm)
                .putInt(prefKey(type, "warn_days"), warnDays)
                .putInt(prefKey(type, "last_voice_km_bucket"), Int.MIN_VALUE)
                .putLong(prefKey(type, "last_voice_day_ms"), 0L)
                .apply {
                    if (obd != null) {
                        putFloat(prefKey(type, "odometer_at_change"), obd)
                    } else {
                        // Without a reading, the old baseline is removed, so currentTripKm uses
                        // only counted km for this interval.
                        remove(prefKey(type, "odometer_at_change"))
                    }
                }
                .apply()
            // The session keys are not per type, so recording a change for one type also clears
            // the session state used for all types.
            clearSession(context)
            saveTemplate(context, type, kmInterval, daysInterval, warnKm, warnDays)
        }

        /** أعِد تصفير العداد فقط بنفس إعدادات نموذج المستخدم. */
        @JvmStatic
        fun resetFromTemplate(context: Context, type: Item) {
            val obd = readObdOdometer(context)
            val kmInterval = getTemplateIntervalKm(context, type)
            val daysInterval = getTemplateIntervalDays(context, type)
            val prefs = context.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            recordOilChange(
                context,
                type,
                currentObdOdometerKm = obd,
                kmInterval = kmInterval,
                daysInterval = daysInterval,
                warnKm = prefs.getInt(KEY_TEMPLATE_WARN_KM, DEFAULT_KM_WARNING),
                warnDays = prefs.getInt(KEY_TEMPLATE_WARN_DAYS, DEFAULT_DAY_WARNING)
            )
        }

        @JvmStatic
        fun markDailyWarnShown(context: Context, type: Item) {
            // Stores today's local midnight rather than the exact time.
            context.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .edit()
                .putLong(prefKey(type, "last_daily_warn_5min_ms"), startOfDayMillis(System.currentTimeMillis()))
                .apply()
        }

        @JvmStatic
        fun needsAttention(status: OilLifeStatus): Boolean =
            status.active && (status.kmLow || status.dayLow || status.overLimit)

        /**
         * Removing session_flushed_km together with session_live_km restarts the flush mark at 0
         * for the next session.
         */
        fun clearSession(context: Context) {
            context.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .edit()
                .remove("session_trip_start_ms")
                .remove("session_flushed_km")
                .remove("session_live_km")
                .apply()
        }

        /**
         * Intervals are saved per type, but the warning values go to shared keys, so the last
         * saved type's warnings apply to every template reset.
         */
        fun saveTemplate(
            context: Context,
            type: Item,
            kmInterval: Int,
            daysInterval: Int,
            warnKm: Int,
            warnDays: Int
        ) {
            context.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .edit()
                .putInt(prefKey(type, "template_interval_km"), kmInterval)
                .putInt(prefKey(type, "template_interval_days"), daysInterval)
                .putInt(KEY_TEMPLATE_WARN_KM, warnKm)
                .putInt(KEY_TEMPLATE_WARN_DAYS, warnDays)
                .apply()
        }

        /**
         * إرسال أمر ELM327 والانتظار حتى ظهور `>` في الرد، أو سكون الرد لمدة [quietGapMs]،
         * أو انتهاء المهلة بالكامل — أيّهما أولاً.
         */
        @JvmStatic
        @Throws(IOException::class, InterruptedException::class)
        fun sendObdCommand(
            session: ElmStreamSession,
            command: String,
            timeoutMs: Long,
            quietGapMs: Long = 450L
        ): String {
            // This method only reads and clears session.buffer. The reply must be appended by
            // another thread under session.lock, and clearing first stops leftovers from an
            // earlier reply ending this read.
            synchronized(session.lock) {
                session.buffer.setLength(0)
            }
            // ELM327 commands are terminated by a carriage return, which is added when missing.
            val cmdWithCr = if (command.endsWith("\r")) command else command + "\r"

            session.output.write(cmdWithCr.toByteArray(StandardCharsets.US_ASCII))
            session.output.flush()

            fun readRsp(): String {
                val start = System.currentTimeMillis()
                var lastSnapshotLen = -1
                var lastChangeAt = System.currentTimeMillis()

                // Each poll ends the read on the ">" prompt, or on a non-empty buffer whose length
                // has not changed for quietGapMs. Otherwise it sleeps ELM_HANDSHAKE_POLL_MS and
                // polls again until timeoutMs runs out.
                while (System.currentTimeMillis() - start < timeoutMs) {
                    val snapshot = synchronized(session.lock) {
                        val curr = session.buffer.toString()

                        if (curr.contains(">", false)) {
                            session.buffer.setLength(0)
                            return@synchronized curr
                        }

                        // Any growth in length resets the quiet timer. With the defaults, a reply
                        // that stops for 450 ms without a prompt is returned after about 30 polls
                        // of 15 ms.
                        if (curr.length != lastSnapshotLen) {
                            lastSnapshotLen = curr.length
                            lastChangeAt = System.currentTimeMillis()
                        } else if (curr.isNotEmpty() &&
                            System.currentTimeMillis() - lastChangeAt >= quietGapMs
                        ) {
                            session.buffer.setLength(0)
                            return@synchronized curr
                        }
                        null
                    }

                    if (snapshot != null) return snapshot

                    Thread.sleep(ELM_HANDSHAKE_POLL_MS)
                }

                // On timeout, partial text is still returned. Only a blank buffer throws.
                return synchronized(session.lock) {
                    val partialRsp = session.buffer.toString()
                    session.buffer.setLength(0)
                    if (partialRsp.isBlank()) {
                        throw IOException("HANDSHAKE_TIMEOUT: لا رد خلال ${timeoutMs}ms")
                    }
                    partialRsp
                }
            }

            val rsp = readRsp()
            Log.d("AmanOBD", "[ELM] $command → ${rsp.trim().take(120)}")

            // ELM327 answers "?" to a command it does not accept. A reply that also contains OK or
            // ELM327 is still passed back as success.
            if (rsp.contains("?", false) && !rsp.contains("OK", true) && !rsp.contains("ELM327", true)) {
                throw IOException("$command → ${rsp.trim()}")
            }

            return rsp
        }
    }
}
