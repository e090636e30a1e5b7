/*
 * Combines an abstract font-loading base with a companion of static helpers. Subclasses build
 * Typeface objects from family entries or font-provider results and report back through
 * onFontLoaded and onFontLoadFailed. The helpers pick OBD, GPS or no source from location
 * freshness, permission and OBD settings, with a fix counting as fresh for 4000 ms after
 * AppHelpers.lastLocationTime. They also wrap tracing and layout suppression across API levels,
 * read bounded system properties, find a speech recognizer, and fetch and parse an update
 * manifest. loadAccessState obtains a DeviceStatus and hands it to saveAccessState, which stores
 * it in accessState and the shared preferences.
 */
package app.core

import android.content.ComponentName
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Resources
import android.graphics.PorterDuff
import android.graphics.Typeface
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.Trace
import android.util.Log
import android.view.View
import android.view.ViewGroup
import androidx.core.content.res.FontResourcesParserCompat
import androidx.core.graphics.TypefaceCompatUtil
import androidx.core.provider.FontsContractCompat

import com.veltaria.app.DashboardActivity

import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import java.net.HttpURLConnection
import java.net.URL
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap
import kotlin.math.abs
import kotlin.math.roundToInt

import org.json.JSONObject

abstract class ProAccessCache {

    constructor() {
        ConcurrentHashMap<Any, Any>()
    }

    constructor(variant: Int)

    /**
     * Posts to the main looper, so onFontLoadFailed runs on the UI thread whichever thread calls
     * this.
     */
    fun postFontLoadFailed(reason: Int) {
        Handler(Looper.getMainLooper()).post { onFontLoadFailed(reason) }
    }

    abstract fun createFromFamilyEntry(
        context: Context,
        entry: FontResourcesParserCompat.FamilyResourceEntry,
        resources: Resources,
        style: Int
    ): Typeface?

    abstract fun createFromFontInfo(context: Context, fonts: Array<FontsContractCompat.FontInfo>, style: Int): Typeface?

    open fun createFromFontInfoWithFallback(context: Context, fonts: List<*>, style: Int): Typeface? {
        // Subclasses meant for API 29+ override this; the base version throws on every call.
        throw IllegalStateException("createFromFontInfoWithFallback must only be called on API 29+")
    }

    open fun createFromResourcesFontFile(
        context: Context,
        resources: Resources,
        id: Int,
        path: String,
        style: Int
    ): Typeface? {
        // Typeface.createFromFile needs a path, so the resource is copied to a temp file first; if
        // no temp file is available or the copy fails, the result is null.
        val file = TypefaceCompatUtil.getTempFile(context) ?: return null
        try {
            if (!TypefaceCompatUtil.copyToFile(file, resources, id)) return null
            return Typeface.createFromFile(file.path)
        } catch (e: RuntimeException) {
            return null
        } finally {
            // The temp file is deleted whether loading succeeded, returned null or threw.
            file.delete()
        }
    }

    // Picks the font closest to the requested weight (regular/bold), preferring a matching italic flag.
    open fun findBestInfo(fonts: Array<FontsContractCompat.FontInfo>, style: Int): FontsContractCompat.FontInfo? {
        // Style bit 1 asks for bold (700), otherwise regular (400); bit 2 asks for italic. Weight
        // distance counts double and an italic mismatch adds 1, so for bold upright a 700 italic
        // font scores 1 and a 600 upright font scores 200.
        val targetWeight = if (style and 1 == 0) 400 else 700
        val italic = style and 2 != 0
        var best: FontsContractCompat.FontInfo? = null
        var bestScore = Int.MAX_VALUE
        for (font in fonts) {
            val score = abs(font.weight - targetWeight) * 2 + if (font.isItalic == italic) 0 else 1
            // The strict comparison keeps the earliest font on a tie; an empty array returns null.
            if (best == null || bestScore > score) {
                best = font
                bestScore = score
            }
        }
        return best
    }

    abstract fun onFontLoadFailed(reason: Int)

    abstract fun onFontLoaded(typeface: Typeface)

    companion object {
        private const val PREF = "pro_access_cache"

        const val defaultMode = 0

        // Holds the last state passed to saveAccessState; volatile, so other threads read the
        // newest reference.
        @Volatile
        @JvmField
        var accessState: DeviceStatus? = null

        // Filled in by isTraceEnabled on its first reflective lookup below API 29, together with
        // isTagEnabledMethod.
        @JvmField
        var traceTagApp: Long = 0L

        @JvmField
        var isTagEnabledMethod: Method? = null

        // Cleared after the first NoSuchMethodError, so setLayoutSuppressed never retries the
        // call.
        @JvmField
        var fallbackEnabled = true

        @JvmStatic
        fun getDisplayValue(activity: DashboardActivity, mode: Int?): Float? {
            // Takes resolveAccessValue first (the OBD mode or rounded GPS accuracy). Only when
            // that is null does it return the raw accuracy, and then only if the fix is at most
            // 4000 ms old and isEligible holds.
            val resolved = resolveAccessValue(activity, mode)
            return if (resolved != null) {
                resolved.toFloat()
            } else {
                val hasRecentFix = AppHelpers.lastLocationTime > 0L &&
                    System.currentTimeMillis() - AppHelpers.lastLocationTime <= 4000L
                if (!hasRecentFix) null else AppHelpers.lastLocationAccuracy.takeIf {
                    isEligible(activity) && AppHelpers.lastLocationTime > 0L &&
                        System.currentTimeMillis() - AppHelpers.lastLocationTime <= 4000L
                }
            }
        }

        @JvmStatic
        fun getAccessLevel(context: Context, mode: Int?): SpeedSource =
            when {
                // OBD-only mode or AppHelpers.locationStarted rules out GPS, and the caller's mode
                // then chooses between OBD and NONE.
                MathUtils.isObdOnlySpeedSource(context) || AppHelpers.locationStarted ->
                    if (mode != null) SpeedSource.OBD else SpeedSource.NONE
                !LocationUtils.hasLocationPermission(context) ->
                    if (mode != null) SpeedSource.OBD else SpeedSource.NONE
                // GPS wins only with a fix at most 4000 ms old; a 5000 ms old fix with mode 42
                // falls through to OBD.
                AppHelpers.lastLocationTime > 0L &&
                    System.currentTimeMillis() - AppHelpers.lastLocationTime <= 4000L ->
                    SpeedSource.GPS
                mode != null -> SpeedSource.OBD
                else -> SpeedSource.NONE
            }

        @JvmStatic
        fun isEligible(context: ContextWrapper): Boolean =
            !MathUtils.isObdOnlySpeedSource(context) &&
                !AppHelpers.locationStarted &&
                LocationUtils.hasLocationPermission(context)

        @JvmStatic
        fun beginTrace(label: String) {
            (if (label.length <= 127) label else label.substring(0, 127)).let(Trace::beginSection)
        }

        @JvmStatic
        fun resolveAccessValue(context: Context, mode: Int?): Int? =
            when (getAccessLevel(context, mode)) {
                SpeedSource.NONE -> null
                // In OBD the value returned is the caller's mode itself.
                SpeedSource.OBD -> mode
                SpeedSource.GPS -> if (AppHelpers.lastLocationTime > 0L &&
                    System.currentTimeMillis() - AppHelpers.lastLocationTime <= 4000L
                ) {
                    // Freshness is checked again here before the accuracy is rounded, so a fix
                    // that has just passed 4000 ms yields null.
                    AppHelpers.lastLocationAccuracy.roundToInt()
                } else {
                    null
                }
                else -> null
            }

        @JvmStatic
        fun isTraceEnabled(): Boolean {
            return if (Build.VERSION.SDK_INT >= 29) {
                Trace.isEnabled()
            } else {
                try {
                    // The hidden field and method are looked up once and reused on later calls.
                    if (isTagEnabledMethod == null) {
                        traceTagApp = Trace::class.java.getField("TRACE_TAG_APP").getLong(null)
                        isTagEnabledMethod = Trace::class.java.getMethod("isTagEnabled", java.lang.Long.TYPE)
                    }
                    isTagEnabledMethod!!.invoke(null, traceTagApp) as Boolean
                } catch (e: Exception) {
                    // Exceptions thrown by isTagEnabled itself are rethrown, wrapped when not a
                    // RuntimeException; only lookup failures are logged and give false.
                    if (e is InvocationTargetException) {
                        val targetException: Throwable? = e.targetException
                        if (targetException is RuntimeException) {
                            throw targetException
                        }
                        throw RuntimeException(targetException)
                    }
                    Log.v("Trace", "Unable to call isTagEnabled via reflection", e)
                    false
                }
            }
        }

        @JvmStatic
        fun setLayoutSuppressed(viewGroup: ViewGroup, suppressed: Boolean) {
            // suppressLayout is public from API 29. Older versions attempt the same call and turn
            // off further attempts once the method is missing.
            if (Build.VERSION.SDK_INT >= 29) {
                viewGroup.suppressLayout(suppressed)
            } else if (fallbackEnabled) {
                try {
                    viewGroup.suppressLayout(suppressed)
                } catch (e: NoSuchMethodError) {
                    fallbackEnabled = false
                }
            }
        }

        @JvmStatic
        fun isRtl(view: View): Boolean {
            return view.layoutDirection == View.LAYOUT_DIRECTION_RTL
        }

        @JvmStatic
        fun getLongProperty(key: String, default: Long, min: Long, max: Long): Long {
            val raw = try {
                System.getProperty(key)
            } catch (e: SecurityException) {
                null
            }
            // A missing or unreadable property gives the default, while a non-numeric or
            // out-of-range value throws IllegalStateException rather than being clamped.
            if (raw == null) return default
            val value = raw.toLongOrNull()
                ?: throw IllegalStateException("System property '$key' has unrecognized value '$raw'")
            check(value in min..max) {
                "System property '$key' should be in range $min..$max, but is '$value'"
            }
            return value
        }

        @JvmStatic
        fun getIntProperty(key: String, default: Int, min: Int, max: Int, flags: Int): Int {
            // Flag bit 4 raises the minimum to 1 and flag bit 8 lifts the maximum to
            // Int.MAX_VALUE; flags 12 with min 0 and max 10 accepts 1..2147483647.
            val minValue = if (flags and (1 shl 2) != 0) 1L else min.toLong()
            val maxValue = if (flags and (1 shl 3) != 0) Int.MAX_VALUE.toLong() else max.toLong()
            return getLongProperty(key, default.toLong(), minValue, maxValue).toInt()
        }

        @JvmStatic
        fun getSpeechRecognizerComponent(context: Context): ComponentName? {
            // Returns the first activity that handles a free-form speech-recognition intent, or
            // null when none resolve; API 33+ needs the ResolveInfoFlags overload.
            val svcIntent = Intent("android.speech.action.RECOGNIZE_SPEECH").apply {
                putExtra("android.speech.extra.LANGUAGE_MODEL", "free_form")
            }

            val resolveInfos = if (Build.VERSION.SDK_INT >= 33) {
                context.packageManager.queryIntentActivities(
                    svcIntent,
                    PackageManager.ResolveInfoFlags.of(PackageManager.MATCH_DEFAULT_ONLY.toLong())
                )
            } else {
                context.packageManager.queryIntentActivities(svcIntent, PackageManager.MATCH_DEFAULT_ONLY)
            }

            return resolveInfos.firstOrNull()?.activityInfo?.let { activityInfo ->
                ComponentName(activityInfo.packageName, activityInfo.name)
            }
        }

        @JvmStatic
        fun fetchUpdateManifest(): ReleaseInfo? {
            // Blocking network call, so it must run off the main thread. A non-2xx status gives
            // null, while connection errors and the 12-second timeouts propagate to the caller.
            val connection = URL("https://updates.example/downloads/manifest.json").openConnection() as HttpURLConnection
            connection.requestMethod = "GET"
            connection.connectTimeout = 12_000
            connection.readTimeout = 12_000
            try {
                val code = connection.responseCode
                if (code !in 200..299) return null
                val manifest = connection.inputStream.bufferedReader().use { it.readText() }
                return parseManifest(manifest)
            } finally {
                connection.disconnect()
            }
        }

        @JvmStatic
        fun parseManifest(manifest: String): ReleaseInfo? {
            val json = JSONObject(manifest)
            // A missing or blank latest field, or a version that is not newer than the installed
            // one, means no update.
            val latest = json.optString("latest").takeIf { it.isNotBlank() } ?: return null
            if (!isNewerThanCurrent(latest)) return null

            val versions = json.optJSONArray("versions")
            // Uses the entry in versions whose version string equals latest exactly.
            val versionInfo = if (versions != null) {
                buildList {
                    for (index in 0 until versions.length()) {
                        add(versions.getJSONObject(index))
                    }
                }.firstOrNull { it.optString("version") == latest }
            } else {
                null
            }

            // Without a matching entry or a nonblank file name, the download falls back to the
            // default release file name.
            val file = versionInfo?.optString("file").takeIf { !it.isNullOrBlank() }
            val downloadUrl = if (file != null) {
                "https://updates.example/downloads/$file"
            } else {
                "https://updates.example/downloads/app-release.apk"
            }

            // Arabic locales prefer releaseNotesAr and other locales releaseNotesEn, then the
            // entry's generic releaseNotes. If the entry yields nothing, the top-level localized
            // notes are used, so notes can end up null.
            val isAr = Locale.getDefault().language.equals("ar", ignoreCase = true)
            val notes = (if (versionInfo != null) {
                if (isAr) {
                    versionInfo.optString("releaseNotesAr").takeIf { !it.isNullOrBlank() }
                        ?: versionInfo.optString("releaseNotes").takeIf { it.isNotBlank() }
                } else {
                    versionInfo.optString("releaseNotesEn").takeIf { !it.isNullOrBlank() }
                        ?: versionInfo.optString("releaseNotes").takeIf { it.isNotBlank() }
                }
            } else {
                null
            }) ?: if (isAr) {
                json.optString("releaseNotesAr").takeIf { it.isNotBlank() }
            } else {
                json.optString("releaseNotesEn").takeIf { it.isNotBlank() }
            }

            return ReleaseInfo(latestVersion = latest, downloadUrl = downloadUrl, notes = notes)
        }

        // Maps an XML tint mode code to its PorterDuff mode.
        @JvmStatic
        fun parseTintMode(value: Int, fallback: PorterDuff.Mode?): PorterDuff.Mode? =
            when (value) {
                3 -> PorterDuff.Mode.SRC_OVER
                5 -> PorterDuff.Mode.SRC_IN
                9 -> PorterDuff.Mode.SRC_ATOP
                14 -> PorterDuff.Mode.MULTIPLY
                15 -> PorterDuff.Mode.SCREEN
                16 -> PorterDuff.Mode.ADD
                else -> fallback
            }

        // Compares dotted version numbers part by part; missing or non-numeric parts count as 0.
        @JvmStatic
        fun isNewerThanCurrent(candidate: String): Boolean {
            // Both sides are trimmed and lose one leading v or V. For example "v3.0" against
            // "2.9.9" differs by 1 in the first part and returns true, while "2.5" and "2.5.0"
            // compare equal and return false.
            val currentParts = "2.57.1".trim().removePrefix("v").removePrefix("V")
                .split(".").map { it.toIntOrNull() ?: 0 }
            val candidateParts = candidate.trim().removePrefix("v").removePrefix("V")
                .split(".").map { it.toIntOrNull() ?: 0 }
            for (i in 0 until maxOf(currentParts.size, candidateParts.size)) {
                val diff = (candidateParts.getOrElse(i) { 0 } - currentParts.getOrElse(i) { 0 })
                if (diff != 0) return diff > 0
            }
            return false
        }

        @JvmStatic
        fun loadAccessState(context: Context): DeviceStatus {
            // Without the pro unlock, a fixed inactive state is saved and returned without any
            // fetch.
            if (!isProUnlocked(context)) {
                val state = DeviceStatus(
                    false, "none", null, 0, false, 100, emptyList<String>(), false, null, true, null, 10, false, null, true
                )
                saveAccessState(context, state)
                return state
            }

            val deviceId = AppHelpers.getDeviceIdHash(context)
            val installId = AppHelpers.getInstallId(context)
            val installSource = if (InstallSource.isPlayInstall(context)) "play" else "direct"
            // Any throwable from the remote fetch falls back to a state built offline from the
            // device hash, install id and install source, and the state that results is saved
            // either way.
            return runCatching {
                ProAccessApi.fetchAccessState(deviceId)
            }.getOrElse {
                ProAccessApi.buildOfflineState(deviceId, installId, installSource)
            }.also { state ->
                saveAccessState(context, state)
            }
        }

        @JvmStatic
        fun saveAccessState(context: Context, state: DeviceStatus) {
            // Updates the in-memory copy before the preferences, which apply writes
            // asynchronously; a null daysLeft is stored as -1.
            accessState = state
            context.getSharedPreferences(PREF, Context.MODE_PRIVATE)
                .edit()
                .putBoolean("access_active", state.accessActive)
                .putString("access_kind", state.kind)
                .putInt("days_left", state.daysLeft ?: -1)
                .apply()
        }
    }
}
