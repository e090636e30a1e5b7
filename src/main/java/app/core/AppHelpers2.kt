/*
 * Resolves the active vehicle profile from a cached catalog, the bundled catalog or a newer
 * downloaded one, then applies a manual override or matches the stored VIN against the catalog's
 * rules. Vehicle info, trip adapter settings and probe lists are all derived from that one
 * profile. Top-level helpers dispatch media, volume and navigation commands, rebuild a
 * SavedStateHandle from bundles, and apply the system font-weight adjustment. Others decide when
 * the startup health briefing shows, escape HTML table cells and POST a compatibility request as
 * JSON. The VIN helpers at the end supply the manufacturer prefix and model year used by the
 * profile lookup.
 */
@file:JvmName("EnumSupport")

package app.core

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Typeface
import android.media.AudioManager
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.KeyEvent
import android.view.View
import androidx.core.view.allViews
import com.veltaria.app.R
import com.veltaria.app.workshop.WorkshopNearActivity
import java.io.File
import java.io.OutputStreamWriter
import java.net.HttpURLConnection
import java.net.URL
import java.util.Calendar
import java.util.Collections
import kotlin.math.max
import org.json.JSONObject

/**
 * Subclasses receive a selected position and a style change with an optional typeface and a
 * default flag. The companion holds the vehicle-profile lookups.
 */
abstract class AppHelpers2 {
    abstract fun onSelected(position: Int)
    abstract fun onStyleChanged(typeface: Typeface?, isDefault: Boolean)

    companion object {
        // Only the first call with no cached catalog reads files; the result is stored in
        // PipaPrefs.cachedProfiles, so later calls skip all file I/O. The generic profile is the
        // last fallback, and the !! throws if the catalog lacks it.
        @JvmStatic
        fun getVehicleProfile(context: Context): VehicleProfile {
            var catalog = PipaPrefs.cachedProfiles
            if (catalog == null) {
                catalog = PipaPrefs.loadVehicleProfiles(context)
                // A downloaded catalog replaces the bundled one only when it is newer.
                val file = File(context.filesDir, "vehicle/vehicle_profiles.json")
                // A missing file, a read error or a parse error leaves the bundled catalog in
                // place.
                val json = if (!file.exists()) null else runCatching { file.readText() }.getOrNull()
                if (json != null) {
                    val downloaded = runCatching { PipaPrefs.parseVehicleProfiles(json) }.getOrNull()
                    // An equal version keeps the bundled catalog.
                    if (downloaded != null && downloaded.version > catalog.version) {
                        catalog = downloaded
                    }
                }
                PipaPrefs.cachedProfiles = catalog
            }
            val prefs = context.getSharedPreferences("vehicle_profile_prefs", Context.MODE_PRIVATE)
            // A manual override skips VIN matching entirely. An unknown or null manual id falls
            // back to generic.
            if (prefs.getBoolean("manual_override", false)) {
                val manualId = prefs.getString("manual_profile_id", null)
                return catalog.findProfile(manualId)
                    ?: catalog.findProfile("generic")!!
            }
            val vin = prefs.getString("vin", null)
            val wmi = extractWmi(vin)
            val detectedYear = parseModelYear(vin)
            var profile: VehicleProfile? = null
            if (wmi != null) {
                // Rules are tried in catalog order, and the first match wins.
                for (rule in catalog.vinRules) {
                    if (rule.wmi != wmi) continue
                    val min = rule.minYear
                    // A year bound rejects the rule when the VIN year is unknown. For example, a
                    // rule with minYear 2015 is skipped for a VIN year of 2012 and also for a VIN
                    // with no readable year.
                    if (min != null && (detectedYear == null || detectedYear < min)) continue
                    val max = rule.maxYear
                    if (max != null && (detectedYear == null || detectedYear > max)) continue
                    // A rule whose profileId is missing from profiles leaves profile null, so the
                    // WMI lookup below still runs.
                    profile = catalog.profiles[rule.profileId]
                    break
                }
                if (profile == null) {
                    profile = catalog.findProfileByWmi(wmi)
                }
            }
            // Reached with a null profile when the WMI is null or no rule or WMI lookup matched;
            // generic is the final default.
            return profile ?: catalog.findProfileByWmi(wmi) ?: catalog.findProfile("generic")!!
        }

        // Name and notes come from the Arabic fields when the first configured locale's language
        // is "ar", otherwise from the English fields. The VIN, WMI and model year are null when no
        // VIN is stored.
        @JvmStatic
        fun getVehicleInfo(context: Context): VehicleInfo {
            val prefs = context.getSharedPreferences("vehicle_profile_prefs", Context.MODE_PRIVATE)
            val vin = prefs.getString("vin", null)
            val wmi = extractWmi(vin)
            val profile = getVehicleProfile(context)
            val manual = context.getSharedPreferences("vehicle_profile_prefs", Context.MODE_PRIVATE)
                .getBoolean("manual_override", false)
            val modelYear = parseModelYear(vin)
            val name = if (context.resources.configuration.locales[0].language == "ar") profile.nameAr else profile.nameEn
            val extras = if (context.resources.configuration.locales[0].language == "ar") profile.notesAr else profile.notesEn
            return VehicleInfo(vin, wmi, modelYear, profile.id, name, manual, extras)
        }

        @JvmStatic
        fun getTripSettings(context: Context): AdaptConfig {
            val searchCfg = getVehicleProfile(context).connectAdapt
            // The timeout is at least 5000 ms, so an intervalMs of 3000 yields 5000.
            val timeout = max(searchCfg.intervalMs, 5000L)
            // "C8" is used when the profile gives no value.
            val model = searchCfg.timeoutHex ?: "C8"
            // Without preferred protocols the gateway wake (7DF) is also on.
            val all = searchCfg.wakeGateway || searchCfg.preferredProtocols.isEmpty()
            // Profile lists come first, then defaults; distinct keeps the first copy of each, e.g.
            // [a, b] + [b, c] gives [a, b, c].
            val includes = (searchCfg.initCommands + ConfigDefaults.includes).distinct()
            // Merged in the same profile-first, duplicate-free way as the includes.
            val excludes = (searchCfg.preferredProtocols + ConfigDefaults.excludes).distinct()
            return AdaptConfig(timeout, model, all, includes, excludes)
        }

        fun getProfileItems(context: Context): List<DiagRequest> {
            return getVehicleProfile(context).mode22Probes
        }
    }
}

/**
 * Walks this view and all its descendants. A view without a holder tag gets a new empty holder, so
 * every view has one afterwards.
 */
fun View.notifyPoolingContainerRelease() {
    for (child in allViews) {
        var holder = child.getTag(R.id.pooling_container_listener_holder_tag) as PoolingListenerHolder?
        if (holder == null) {
            holder = PoolingListenerHolder()
            child.setTag(R.id.pooling_container_listener_holder_tag, holder)
        }
        val listeners = holder.listeners
        val lastIndex = listeners.lastIndex
        // True whenever the list has at least one entry.
        if (-1 < lastIndex) {
            // No release listener type exists in this build, so any registered listener fails the cast.
            throw ClassCastException()
        }
    }
}

/**
 * Passing null clears the owner tag.
 */
fun View.setTreeLifecycleOwner(owner: androidx.lifecycle.LifecycleOwner?) {
    setTag(R.id.view_tree_lifecycle_owner, owner)
}

/**
 * With no restored state, the defaults (if any) are copied key by key. A restored bundle must
 * carry parallel "keys" and "values" lists of equal size.
 */
fun createStateHandle(restoredState: Bundle?, defaultState: Bundle?): androidx.lifecycle.SavedStateHandle {
    if (restoredState == null) {
        if (defaultState == null) {
            return androidx.lifecycle.SavedStateHandle()
        }
        val state = HashMap<String, Any?>()
        for (key in defaultState.keySet()) {
            state[key] = defaultState.get(key)
        }
        return androidx.lifecycle.SavedStateHandle(state)
    }
    // The class loader is set before the lists are read, so parcelables inside the bundle can
    // resolve their classes.
    val classLoader = androidx.lifecycle.SavedStateHandle::class.java.classLoader!!
    restoredState.classLoader = classLoader
    val keys = restoredState.getParcelableArrayList<Parcelable>("keys")
    val values = restoredState.getParcelableArrayList<Parcelable>("values")
    if (keys == null || values == null || keys.size != values.size) {
        throw IllegalStateException("Invalid bundle passed as restored state")
    }
    val state = LinkedHashMap<String, Any?>()
    for (index in 0 until keys.size) {
        // A key that is not a String fails with ClassCastException. A repeated key keeps the later
        // value, and LinkedHashMap keeps the first-seen order.
        state[(keys[index] as Any?) as String] = values[index]
    }
    return androidx.lifecycle.SavedStateHandle(state)
}

fun handleIntent(context: Context, intent: CommandIntent) {
    // Dispatches on the enum ordinal; any ordinal not listed does nothing.
    when (intent.ordinal) {
        25 -> {
            val workshopIntent = Intent(context, WorkshopNearActivity::class.java)
            // Required because the context may not be an Activity, and Android refuses to start an
            // activity from such a context without a new task.
            workshopIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(workshopIntent)
        }
        13 -> AppUtils.sendMediaKey(context, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE)
        14 -> AppUtils.sendMediaKey(context, KeyEvent.KEYCODE_MEDIA_NEXT)
        15 -> AppUtils.sendMediaKey(context, KeyEvent.KEYCODE_MEDIA_PREVIOUS)
        16 -> {
            val manager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
            // Flags 0 change the volume without showing the system volume panel.
            manager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, 0)
        }
        17 -> {
            val manager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
            manager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, 0)
        }
        18 -> {
            // Toggles mute, restoring the volume that was active before muting.
            val manager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
            // Alerts.cachedInteger holds the pre-mute volume; non-null means the stream is
            // currently muted by this toggle.
            val saved = Alerts.cachedInteger
            if (saved != null) {
                manager.setStreamVolume(
                    AudioManager.STREAM_MUSIC,
                    saved.coerceIn(0, manager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)),
                    0
                )
                Alerts.cachedInteger = null
            } else {
                val streamVolume = manager.getStreamVolume(AudioManager.STREAM_MUSIC)
                // At volume 0 nothing is saved, so the next toggle again tries to mute rather than
                // restore.
                if (streamVolume > 0) {
                    Alerts.cachedInteger = streamVolume
                    manager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0)
                }
            }
        }
        19 -> {
            val savedApp = context.applicationContext.getSharedPreferences("media_bar_prefs", Context.MODE_PRIVATE)
                .getString("nav_app", null)
            // A missing or unrecognised saved name falls back to GOOGLE_MAPS.
            val app = NavApp.entries.firstOrNull { it.name == savedApp }
            ObdUtils.launchNavigation(context, app ?: NavApp.GOOGLE_MAPS)
        }
        20 -> selectMusicApp(context, getMusicApp(context))
        else -> {}
    }
}

/**
 * Returns null when no change applies: API below 31, an undefined adjustment (Int.MAX_VALUE), a
 * zero adjustment or a null typeface. Weight 400 with adjustment 300 gives 700, and the sum is
 * clamped to 1..1000.
 */
fun adjustFontWeight(configuration: Configuration, typeface: Typeface?): Typeface? {
    if (Build.VERSION.SDK_INT >= 31 && configuration.fontWeightAdjustment != Int.MAX_VALUE &&
        configuration.fontWeightAdjustment != 0 && typeface != null
    ) {
        val weight = typeface.weight
        return Typeface.create(
            typeface,
            (configuration.fontWeightAdjustment + weight).coerceIn(1, 1000),
            typeface.isItalic
        )
    }
    return null
}

fun getBriefingMode(context: Context): HealthBriefingMode {
    val prefs = context.getSharedPreferences("startup_health_briefing", Context.MODE_PRIVATE)
    val mode = prefs.getString("mode", null)
    // A missing or unknown stored key falls back to EVERY_ENGINE.
    val match = HealthBriefingMode.values().firstOrNull { it.key == mode }
    return match ?: HealthBriefingMode.EVERY_ENGINE
}

/**
 * Zero values give an empty set and one value gives a singleton. More values go into a
 * LinkedHashSet that keeps first-seen order and drops repeats, so (a, b, a) gives [a, b].
 */
fun setOfValues(vararg values: Any?): Set<Any?> {
    return when (values.size) {
        0 -> emptySet()
        1 -> Collections.singleton(values[0])
        else -> {
            val set = LinkedHashSet<Any?>(MapsKt.mapCapacity(values.size))
            for (value in values) {
                set.add(value)
            }
            set
        }
    }
}

/**
 * Only reads the stored markers and never writes them. Ordinal 0 suppresses the briefing when the
 * stored trip start equals tripStartMs, ordinal 1 when the stored day equals the start of today,
 * and ordinal 2 always suppresses it.
 */
fun shouldShowBriefing(context: Context, tripStartMs: Long): Boolean {
    if (getBriefingMode(context) == HealthBriefingMode.OFF) {
        return false
    }
    val prefs = context.getSharedPreferences("startup_health_briefing", Context.MODE_PRIVATE)
    when (getBriefingMode(context).ordinal) {
        0 -> if (prefs.getLong("last_trip_start_ms", 0L) == tripStartMs) return false
        1 -> if (prefs.getLong("last_day_ms", 0L) == startOfDay(System.currentTimeMillis())) return false
        2 -> return false
        else -> throw NoWhenBranchMatchedException()
    }
    return true
}

/**
 * Uses the default time zone of Calendar.getInstance, so 15:42:10.500 on some day gives
 * 00:00:00.000 of that same local day.
 */
fun startOfDay(timeMs: Long): Long {
    val calendar = Calendar.getInstance()
    calendar.timeInMillis = timeMs
    calendar.set(Calendar.HOUR_OF_DAY, 0)
    calendar.set(Calendar.MINUTE, 0)
    calendar.set(Calendar.SECOND, 0)
    calendar.set(Calendar.MILLISECOND, 0)
    return calendar.timeInMillis
}

/**
 * "&" is replaced first so the ampersands of the later entities are not escaped again, e.g. "<"
 * gives "&lt;", not "&amp;lt;".
 */
fun escapeHtml(input: String): String {
    return input
        .replace("&", "&amp;")
        .replace("<", "&lt;")
        .replace(">", "&gt;")
        .replace("\"", "&quot;")
}

/**
 * Both cells are escaped, so "a<b" renders as the text a<b rather than as markup.
 */
fun buildTableRow(left: String, right: String): String {
    return "<tr><td>${escapeHtml(left)}</td><td>${escapeHtml(right)}</td></tr>"
}

fun sendCompatibilityRequest(
    fingerprint: String,
    brand: String,
    model: String,
    year: String?,
    engine: String?,
    adapterLabel: String?,
    note: String?,
    wmi: String?,
    vin: String?
) {
    // Null arguments are written as JSON null, so every key is present in the body.
    val body = JSONObject()
        .put("fingerprint", fingerprint)
        .put("appVersion", "2.57.1")
        .put("brand", brand)
        .put("model", model)
        .put("year", year ?: JSONObject.NULL)
        .put("engine", engine ?: JSONObject.NULL)
        .put("adapter", adapterLabel ?: JSONObject.NULL)
        .put("note", note ?: JSONObject.NULL)
        .put("wmi", wmi ?: JSONObject.NULL)
        .put("vin", vin ?: JSONObject.NULL)
    val endpoint = URL("https://api.example/api/compatibility/request")
    val connection = endpoint.openConnection() as HttpURLConnection
    connection.requestMethod = "POST"
    // Connect and read are each limited to 12 seconds. The call blocks throughout, so it must run
    // off the main thread on Android.
    connection.connectTimeout = 12000
    connection.readTimeout = 12000
    connection.doOutput = true
    connection.setRequestProperty("Content-Type", "application/json; charset=utf-8")
    try {
        OutputStreamWriter(connection.outputStream, Charsets.UTF_8).use { writer -> writer.write(body.toString()) }
        val status = connection.responseCode
        // The error stream can be null, in which case orEmpty leaves the response text as "".
        val stream = if (status in 200..299) connection.inputStream else connection.errorStream
        val responseText = stream?.bufferedReader(Charsets.UTF_8)?.use { it.readText() }.orEmpty()
        if (connection.responseCode !in 200..299) {
            // A non-2xx status throws with the server's non-empty "error" field. An unparsable
            // body or empty field gives "http_<code>": status 404 with {"error":"x"} throws "x",
            // and with a plain-text body throws "http_404".
            val message = try {
                JSONObject(responseText).optString("error").takeIf { it.isNotEmpty() }
            } catch (_: Throwable) {
                null
            }
            throw Exception(message ?: "http_${connection.responseCode}")
        }
    } finally {
        // Runs on success and on every thrown exception.
        connection.disconnect()
    }
}

/**
 * Null and anything shorter than 3 characters after trimming give null; " abc123" gives "ABC".
 */
fun extractWmi(vin: String?): String? {
    val upper = vin?.trim()?.uppercase() ?: return null
    if (upper.length < 3) return null
    return upper.take(3)
}

/**
 * Reads the tenth character after trimming and uppercasing. 'A' (65) gives 1945 + 65 = 2010, 'P'
 * gives 2023, 'R' (82) gives 2024, and '1' (49) gives 2001. I, O, Q, U, Z, '0' and any other
 * character give null, as does a VIN shorter than 10 characters.
 */
fun parseModelYear(vin: String?): Int? {
    val upper = vin?.trim()?.uppercase() ?: return null
    if (upper.length < 10) return null
    return when (upper[9].code) {
        in 65..72 -> 1945 + upper[9].code
        in 74..78 -> 1944 + upper[9].code
        80 -> 2023
        in 82..84 -> 1942 + upper[9].code
        in 86..89 -> 1941 + upper[9].code
        in 49..57 -> 1952 + upper[9].code
        else -> null
    }
}
