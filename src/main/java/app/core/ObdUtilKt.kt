/*
 * Top-level helpers that connect the app's screens to the OBD foreground service, the voice
 * announcer, notifications, shared preferences and theme attribute lookup. Connection requests
 * become Intents for Elm327ForegroundService, and alert snapshots pass through AccessService to
 * the connection notification and then to the shared voiceAnnouncer. Pro-only features are gated
 * by hasProAccess, which combines a once-per-process signature check with a stored access flag.
 * The process-wide appContext, voiceAnnouncer and proAccessCache are shared mutable state, so
 * initVoiceAnnouncer must run before anything expects speech. The remaining functions read media,
 * theme, reminder and checklist preferences, build a text diagnostics report, post a compatibility
 * report over HTTP, and launch coroutines whose failures go to ObdUtils.handleCoroutineException.
 */
@file:JvmName("ObdUtilKt")

package app.core

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.Signature
import android.content.res.ColorStateList
import android.content.res.TypedArray
import android.graphics.drawable.Drawable
import android.os.Build
import android.util.Log
import android.util.TypedValue
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.veltaria.app.DashboardActivity
import com.veltaria.app.R
import com.veltaria.app.obd.Elm327ForegroundService
import java.io.BufferedReader
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.net.HttpURLConnection
import java.net.URL
import java.security.MessageDigest
import java.util.Locale
import org.json.JSONObject
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.AbstractCoroutine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.Job
import kotlinx.coroutines.newCoroutineContext

/**
 * Application context saved by initVoiceAnnouncer; it stays null until that runs.
 */
@JvmField
var appContext: Context? = null

fun initVoiceAnnouncer(context: Context) {
    appContext = context.applicationContext
    // Created once per process, with its speech engine like the service's; later calls only
    // refresh appContext.
    if (voiceAnnouncer == null) voiceAnnouncer = VoiceAlerter(context.applicationContext).also {
        it.tts = android.speech.tts.TextToSpeech(context.applicationContext, TtsInitListener(0, it))
    }
}

/**
 * Speaks only when pro access is granted and the "voice_disconnect" preference is on, which
 * defaults to true. Defaults are refreshed before the read, and the announcer is created on demand
 * if no screen has created it yet.
 */
fun announceDisconnect(context: Context) {
    if (!hasProAccess(context)) return
    AppSettings.refreshDefaults(context)
    if (!context.getSharedPreferences("obd_user_prefs", Context.MODE_PRIVATE).getBoolean("voice_disconnect", true)) return
    if (voiceAnnouncer == null) initVoiceAnnouncer(context)
    voiceAnnouncer?.speakText(context.getString(R.string.voice_disconnect))
}

/**
 * Returns early, without starting the service, in three cases: the user stopped the service by
 * hand, no device is remembered, or the service state is already CONNECTED or CONNECTING. Only
 * when the state is something else, such as disconnected or failed, is the auto-connect action
 * sent.
 */
fun requestAutoConnect(context: Context) {
    AppSettings.refreshDefaults(context)
    if (context.getSharedPreferences("obd_user_prefs", Context.MODE_PRIVATE).getBoolean("user_stopped_obd_service", false)) {
        Log.d("AmanOBD", "[→Service] requestAutoConnect تخطي — أوقفها المستخدم يدوياً")
        return
    }
    if (!AppHelpers.isDeviceRemembered(context)) {
        Log.d("AmanOBD", "[→Service] requestAutoConnect تخطي — لا MAC محفوظ")
        return
    }
    if (Elm327ForegroundService.state != ConnectionState2.CONNECTED &&
        Elm327ForegroundService.state != ConnectionState2.CONNECTING
    ) {
        Log.d("AmanOBD", "[→Service] requestAutoConnect — MAC=" + AppHelpers.getLastConnectedMac(context))
        val intent = Intent(context, Elm327ForegroundService::class.java)
        intent.action = "com.veltaria.app.obd.ACTION_AUTO_CONNECT"
        // startForegroundService obliges the service to call startForeground soon after it starts,
        // or the platform stops it.
        context.startForegroundService(intent)
        return
    }
    Log.d("AmanOBD", "[→Service] requestAutoConnect تخطي — اتصال جارٍ أو ناجح")
}

/**
 * A manual connect clears the user-stopped flag first, so later requestAutoConnect calls are no
 * longer skipped.
 */
fun requestConnect(context: Context, mac: String?, transport: TransportType) {
    val applicationContext = context.applicationContext
    AppSettings.setUserStoppedService(applicationContext, false)
    Log.d("AmanOBD", "[→Service] requestConnect (يدوي) MAC=$mac transport=$transport")
    val intent = Intent(context, Elm327ForegroundService::class.java)
    intent.action = "com.veltaria.app.obd.ACTION_CONNECT"
    // With a null mac the Intent has no "device_mac" extra, and the service must choose a device
    // itself.
    if (mac != null) {
        intent.putExtra("device_mac", mac)
    }
    intent.putExtra("transport_type", transport.key)
    context.startForegroundService(intent)
}

/**
 * Fills missing readings from the last stored reading, works out the alert levels, then either
 * clears the connection notification's detail text or shows the first alert item in it, and
 * finally passes the alerts to the voice announcer.
 */
fun updateAlertNotification(context: Context, snapshot: ObdSnapshot) {
    // Does nothing without pro access.
    if (!hasProAccess(context)) return

    // القيم الناقصة (null) تؤخذ من آخر قراءة محفوظة
    val latest  = AppSettings.latestReading()
    val merged  = snapshot.copy(
        batteryVoltage = snapshot.batteryVoltage ?: latest.batteryVoltage,
        coolantTemp = snapshot.coolantTemp ?: latest.coolantTemp,
        rpm = snapshot.rpm ?: latest.rpm,
        speed = snapshot.speed ?: latest.speed,
        fuelLevel = snapshot.fuelLevel ?: latest.fuelLevel
    )

    val alerts = AccessService.computeAlerts(context, merged)
    val app    = context.applicationContext
    val hasCrit = AccessService.hasCritical(alerts)
    // hasAnyAlert covers only a fuel alert that is not NORMAL when nothing is critical. For
    // example, fuel at WARNING with every other level normal gives hasCrit=false and
    // hasAnyAlert=true.
    val hasAnyAlert = alerts.fuelLevel != AlertLevel.NORMAL && !hasCrit

    // With no critical level and fuel at NORMAL, the connection notification loses its alert text
    // and no voice alert is sent.
    if (!hasCrit && !hasAnyAlert) {
        clearConnectionDetail(app); return
    }
    // A fuel-only alert is shown only when voice alerts are enabled. Critical alerts skip this
    // check.
    if (hasAnyAlert && !AppSettings.isVoiceAlertsEnabled(context)) {
        clearConnectionDetail(app); return
    }

    // تحديث إشعار الاتصال بنص أول تنبيه
    val message = AccessService.buildAlertItems(context, alerts, merged).firstOrNull()?.text
    if (message != null) {
        // This flag is computed here from the six individual levels and is separate from
        // AccessService.hasCritical. It sets only the critical styling of the notification.
        val isCritical = alerts.coolantLevel == AlertLevel.CRITICAL
                      || alerts.rpmLevel == AlertLevel.CRITICAL
                      || alerts.speedLevel == AlertLevel.CRITICAL
                      || alerts.batteryKind == BatteryState.LOW_CRIT
                      || alerts.batteryKind == BatteryState.HIGH_CRIT
                      || alerts.fuelLevel == AlertLevel.CRITICAL
        updateConnectionNotification(app, message, isCritical)
    }

    // الصوت كالمعتاد
    voiceAnnouncer?.handleAlerts(alerts, merged)
}

/**
 * Announcer shared across the process. It is null until initVoiceAnnouncer runs, and until then
 * updateAlertNotification and announceDisconnect produce no speech.
 */
@JvmField
var voiceAnnouncer: VoiceAlerter? = null

@JvmField
var speechEngine: ObdSession? = null

@JvmField
var pendingSession: ObdSession? = null

/**
 * Sends the ELM327 set-header (ATSH) and CAN receive-address (ATCRA) commands. Each command is
 * wrapped in runCatching, so a failure of the first still lets the second run, nothing is thrown,
 * and the adapter's replies are discarded.
 */
fun configureObdHeaders(
    sendAt: (cmd: String, timeout: Long) -> String,
    timeout: Long
) {
    fun trySend(cmd: String) =
        runCatching { sendAt(cmd, timeout) }

    trySend("ATSH7E0")
    trySend("ATCRA7E8")
}

fun sendProtocolInit(
    sendAt: (cmd: String, timeout: Long) -> String,
    variant: EcuTarget,
    timeout: Long
) {
    fun trySend(cmd: String) =
        runCatching { sendAt(cmd, timeout) }

    // The when covers both EcuTarget values, and each branch sends its commands with the same
    // failure-swallowing trySend. The J1850 branch sends the same pair of commands as
    // configureObdHeaders.
    when (variant) {
        EcuTarget.CAN -> {
            trySend("ATSH7DF")
            trySend("ATAR")
        }
        EcuTarget.J1850 -> {
            trySend("ATSH7E0")
            trySend("ATCRA7E8")
        }
    }
}

fun queryDtc(
    sendAt: (cmd: String, timeout: Long) -> String,
    cmd: String,
    timeout: Long
): String {
    // Any failure is logged and turned into "", so callers cannot tell a failed query apart from
    // an empty reply.
    return runCatching { sendAt(cmd, timeout) }
        .onFailure { Log.w("AmanOBD", "[DTC] $cmd فشل: ${it.message}") }
        .getOrDefault("")
}

@Volatile
private var proAccessCache: Boolean? = null

/**
 * Returns the cached value once one exists, so the package-manager lookup runs at most once per
 * process unless threads race.
 */
fun isProUnlocked(context: Context): Boolean {
    val cached = proAccessCache
    if (cached != null) return cached

    val appCtx = context.applicationContext

    val result = isSignatureValid(appCtx)

    proAccessCache = result
    return result
}

/** Signature check plus the cached pro-access flag (falls back to the stored preference). */
private fun hasProAccess(context: Context): Boolean =
    isProUnlocked(context) &&
        (ProAccessCache.accessState?.accessActive
            ?: context.getSharedPreferences("pro_access_cache", Context.MODE_PRIVATE)
                .getBoolean("access_active", false))

/**
 * A blank stored package name is treated like a missing one and returns null.
 */
fun getCustomMusicPackage(context: Context): String? {
    val pkg = context.applicationContext
        .getSharedPreferences("media_bar_prefs", Context.MODE_PRIVATE)
        .getString("music_custom_pkg", null)
        ?.takeIf { it.isNotBlank() }
    return pkg
}

fun getMusicActivityKey(context: Context): String? {
    val key = context.applicationContext
        .getSharedPreferences("media_bar_prefs", Context.MODE_PRIVATE)
        .getString("music_activity_key", null)
        ?.takeIf { it.isNotBlank() }
    return key
}

fun getVideoPackage(context: DashboardActivity): String? {
    val pkg = context.applicationContext
        .getSharedPreferences("media_bar_prefs", Context.MODE_PRIVATE)
        .getString("video_pkg", null)
        ?.takeIf { it.isNotBlank() }
    return pkg
}

/**
 * An unknown stored name falls back to SPOTIFY. With nothing stored, only automotive devices and
 * devices without telephony check whether the streaming package is installed, and they get LOCAL
 * when it is not. Phones with telephony default to SPOTIFY without any check.
 */
fun getMusicApp(context: Context): MusicApp {
    val prefs = context.applicationContext
        .getSharedPreferences("media_bar_prefs", Context.MODE_PRIVATE)
    val raw = prefs.getString("music_app", null)
    if (raw != null) {
        return MusicApp.entries.firstOrNull { it.name == raw } ?: MusicApp.SPOTIFY
    }
    // Head units and devices without telephony fall back to local playback when Spotify is missing
    val pm = context.packageManager
    if (pm.hasSystemFeature("android.hardware.type.automotive") ||
        !pm.hasSystemFeature("android.hardware.telephony")
    ) {
        val hasSpotify = try {
            // getPackageInfo throws NameNotFoundException when the package is not visible to this
            // app, and that exception is the "not installed" signal used here.
            context.packageManager.getPackageInfo("com.spotify.music", 0)
            true
        } catch (_: PackageManager.NameNotFoundException) {
            false
        }
        if (!hasSpotify) return MusicApp.LOCAL
    }
    return MusicApp.SPOTIFY
}

/**
 * For CUSTOM, the label is taken from the saved activity key if one resolves, then from the saved
 * package's application label, then from the generic custom label. The other apps use fixed string
 * resources.
 */
fun getMediaAppLabel(context: DashboardActivity, musicApp: MusicApp): String {

    if (musicApp == MusicApp.CUSTOM) {
        val activityKey = context.applicationContext
            .getSharedPreferences("media_bar_prefs", Context.MODE_PRIVATE)
            .getString("music_activity_key", null)
            ?.takeIf { it.isNotBlank() }
        if (activityKey != null) {
            val label = AppClassifier.getAppLabel(context, activityKey)
            if (label != null) return label
        }

        val pkg = context.applicationContext
            .getSharedPreferences("media_bar_prefs", Context.MODE_PRIVATE)
            .getString("music_custom_pkg", null)
            ?.takeIf { it.isNotBlank() }
        if (pkg != null) {
            try {
                val appInfo = context.packageManager.getApplicationInfo(pkg, 0)
                return context.packageManager.getApplicationLabel(appInfo).toString()
            } catch (_: PackageManager.NameNotFoundException) {}
        }
        return context.getString(R.string.media_app_custom)
    }

    val labelRes = when (musicApp) {
        MusicApp.SPOTIFY -> R.string.media_app_spotify
        MusicApp.YOUTUBE -> R.string.media_app_youtube
        MusicApp.LOCAL -> R.string.media_app_local
        MusicApp.CUSTOM -> R.string.media_app_custom
    }
    return context.getString(labelRes)
}

fun getCarScale(host: ActivityHost): Float {
    val raw = host.getSharedPreferences("interactive_theme", Context.MODE_PRIVATE)
        .getFloat("car_scale", 1.0f)
    // Clamps the stored scale, so 2.0 becomes 1.3 and 0.5 becomes 0.65. A missing value gives 1.0.
    return raw.coerceIn(0.65f, 1.3f)
}

/**
 * The PendingIntent request code and the notification id are the same value, 5100 + key.hashCode()
 * + offset. Each (key, offset) pair therefore gets its own notification, and posting the same pair
 * again replaces it. With offset -1 for an expired item, the value is 5099 + hash.
 */
fun showReminderNotification(
    context: Context,
    key: String,
    offset: Int,
    title: String,
    text: String
) {
    val intent = android.content.Intent(context, com.veltaria.app.RemindersActivity::class.java)
        .apply { flags = android.content.Intent.FLAG_ACTIVITY_NEW_TASK or android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP }
    val reqCode = 5100 + key.hashCode() + offset
    // FLAG_UPDATE_CURRENT refreshes the extras of an existing PendingIntent that has the same
    // request code. FLAG_IMMUTABLE is required for PendingIntents on newer Android versions.
    val pi = PendingIntent.getActivity(context, reqCode, intent, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)

    val notif = NotificationCompat.Builder(context, "document_reminders")
        .setSmallIcon(R.drawable.ic_calendar)
        .setContentTitle(title)
        .setContentText(text)
        .setStyle(NotificationCompat.BigTextStyle().bigText(text))
        .setContentIntent(pi)
        .setAutoCancel(true)
        .setPriority(NotificationCompat.PRIORITY_DEFAULT)
        .setCategory(NotificationCompat.CATEGORY_REMINDER)
        .build()

    val nm = NotificationManagerCompat.from(context)
    nm.notify(key.hashCode() + 5100 + offset, notif)
}

/**
 * True at a font scale of 1.3 or above. For example, 1.3 gives true and 1.15 gives false.
 */
fun isLargeFontScale(context: Context): Boolean =
    context.resources.configuration.fontScale >= 1.3f

/**
 * A null detail with critical=false clears the alert text. The update is posted to the service's
 * main handler, so it runs on that thread. When the service is not running, notification 43 is
 * cancelled instead.
 */
fun updateConnectionNotification(context: Context, detail: String?, critical: Boolean) {
    // Try to update via service instance if available
    val service = Elm327ForegroundService.instance
    if (service != null) {
        service.mainHandler.post { service.updateConnectionNotificationInternal(detail, critical) }
        return
    }
    // Fallback: cancel the notification with ID 43
    val nm = context.applicationContext.getSystemService(android.app.NotificationManager::class.java)
    nm.cancel(43)
}

private fun clearConnectionDetail(context: Context) {
    updateConnectionNotification(context, null, false)
}

/**
 * Counts "item_i" flags only for indices of the current checklist array, so flags beyond its
 * length are ignored. For example, 10 items with 3 flags set give ValuePair(3, 10).
 */
fun getChecklistProgress(host: ActivityHost): ValuePair {
    val items = host.resources.getStringArray(R.array.checklist_items)
    val prefs = host.applicationContext.getSharedPreferences("checklist", Context.MODE_PRIVATE)
    var done = 0
    for (i in items.indices) {
        if (prefs.getBoolean("item_$i", false)) done++
    }
    return ValuePair(done, items.size)
}

fun getInteractiveTheme(host: ActivityHost): RoadTheme {
    val raw = host.getSharedPreferences("interactive_theme", Context.MODE_PRIVATE).getString("theme", null)
    // A missing or unrecognised stored key falls back to NIGHT.
    return RoadTheme.entries.firstOrNull { it.key == raw } ?: RoadTheme.NIGHT
}

/**
 * A missing value, the value "image" and any unrecognised value all give DRAWN.
 */
fun getViewMode(context: Context): ViewMode {
    val prefs = context.getSharedPreferences("interactive_theme", Context.MODE_PRIVATE)
    val raw = prefs.getString("view_mode", null)
        ?: return ViewMode.DRAWN
    if (raw == "image") return ViewMode.DRAWN
    return ViewMode.entries.firstOrNull { it.key == raw } ?: ViewMode.DRAWN
}

/**
 * Requires pro access, the "enabled" flag (default true), and a view mode other than HIDDEN. All
 * three must hold.
 */
fun isInteractiveThemeActive(context: Context): Boolean =
    hasProAccess(context) &&
        context.getSharedPreferences("interactive_theme", Context.MODE_PRIVATE).getBoolean("enabled", true) &&
        getViewMode(context) != ViewMode.HIDDEN

/** The gauges are drawn as glass over the road while the interactive road background shows. */
fun isGlassOverRoadEnabled(context: Context): Boolean = isInteractiveThemeActive(context)

fun isCockpitPresentation(context: Context): Boolean {
    val prefs = context.getSharedPreferences("dashboard_presentation", Context.MODE_PRIVATE)
    val raw = prefs.getString("mode", null)
    // A missing or unrecognised mode counts as CLASSIC, so the result is false.
    val mode = DisplayMode.entries.firstOrNull { it.key == raw } ?: DisplayMode.CLASSIC
    return mode == DisplayMode.COCKPIT
}

/**
 * Uses the cached protocol code when HexCodes.isHexDigit accepts it. Otherwise it uses the numeric
 * id when that id is within 0..9. Only protocol "3" or "4" gets 16 000 ms. For example, code "4"
 * gives 16 000, no code with id 3 gives 16 000, code "A" gives 12 000, and id 12 gives null and so
 * 12 000.
 */
fun getObdTimeoutMs(context: Context): Long {
    val prefs = context.getSharedPreferences("obd_protocol_cache", Context.MODE_PRIVATE)
    val code = prefs.getString("last_protocol_code", null)
    val protocolId: String? = if (HexCodes.isHexDigit(code)) {
        // The !! relies on isHexDigit returning false for a null code.
        code!!.uppercase(Locale.ROOT)
    } else {
        val num = prefs.getInt("last_protocol_id", -1)
        if (num in 0..9) num.toString() else null
    }
    return if (protocolId == "3" || protocolId == "4") 16_000 else 12_000
}

fun isSignatureValid(context: Context): Boolean {
    if (DevBuildCheck.isDevBuild(context)) return true

    val expected = ""
        .trim()
        .replace(":", "")
        .lowercase(Locale.ROOT)

    if (expected.length != 64) return true

    return try {
        val pm = context.packageManager
        val packageName = context.packageName

        // On API 28 and above, the signers are read through signingInfo.apkContentsSigners. Older
        // versions use the deprecated signatures array. In both cases only the first signer
        // certificate is hashed, and no signers gives null, which never equals the expected
        // string.
        val actual = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val packageInfo = pm.getPackageInfo(
                packageName,
                PackageManager.GET_SIGNING_CERTIFICATES
            )

            val signingInfo = packageInfo.signingInfo
            val signatures: Array<Signature> =
                signingInfo?.apkContentsSigners ?: emptyArray()

            if (signatures.isEmpty()) {
                null
            } else {
                sha256Hex(signatures[0].toByteArray())
            }
        } else {
            @Suppress("DEPRECATION")
            val packageInfo = pm.getPackageInfo(
                packageName,
                PackageManager.GET_SIGNATURES
            )

            @Suppress("DEPRECATION")
            val signatures: Array<Signature> =
                packageInfo.signatures ?: emptyArray()

            if (signatures.isEmpty()) {
                null
            } else {
                @Suppress("DEPRECATION")
                sha256Hex(signatures[0].toByteArray())
            }
        }

        actual == expected
    } catch (t: Throwable) {
        false
    }
}

/**
 * Formats each digest byte as two lowercase hex digits, because Java's formatter treats a negative
 * Byte as unsigned. The result is always 64 characters.
 */
fun sha256Hex(data: ByteArray): String {
    val digest = MessageDigest.getInstance("SHA-256").digest(data)
    return digest.joinToString("") { "%02x".format(it) }
}

/**
 * When the attribute holds a theme reference (?attr), that reference is resolved against the
 * context's theme. Without this step, getDimensionPixelSize on the original array would not give
 * the themed value. The temporary TypedArray is recycled in finally even if the lookup throws.
 */
fun getThemeDimensionPixelSize(
    context: Context,
    array: TypedArray,
    i: Int,
    default: Int
): Int {
    val tv = TypedValue()
    // An attribute with no value goes straight to getDimensionPixelSize, which returns default.
    if (!array.getValue(i, tv)) {
        return array.getDimensionPixelSize(i, default)
    }

    if (tv.type == TypedValue.TYPE_ATTRIBUTE) {
        val refArray = context.theme.obtainStyledAttributes(intArrayOf(tv.data))

        return try {
            refArray.getDimensionPixelSize(0, default)
        } finally {
            refArray.recycle()
        }
    }

    return array.getDimensionPixelSize(i, default)
}

/**
 * Prefers loading by resource id through AppHelpers.getDrawableFromRes. It falls back to
 * TypedArray.getDrawable when there is no value, when the id is 0 (no resource), or when that
 * loader returns null.
 */
fun resolveDrawable(
    context: Context,
    array: TypedArray,
    i: Int
): Drawable? {
    if (array.hasValue(i)) {
        val resourceId = array.getResourceId(i, 0)
        if (resourceId != 0) {
            AppHelpers.getDrawableFromRes(context, resourceId)?.let {
                return it
            }
        }
    }

    return array.getDrawable(i)
}

/**
 * Same order as resolveDrawable: first ObdUtils.getColorStateListCompat by resource id, then the
 * TypedArray's own getColorStateList.
 */
fun resolveColorStateList(
    context: Context,
    array: TypedArray,
    i: Int
): ColorStateList? {
    if (array.hasValue(i)) {
        val resourceId = array.getResourceId(i, 0)
        if (resourceId != 0) {
            ObdUtils.getColorStateListCompat(context, resourceId)?.let {
                return it
            }
        }
    }

    return array.getColorStateList(i)
}

fun resolveColorStateListCompat(
    context: Context,
    attributes: EventHandler,
    i: Int
): ColorStateList? {
    // The cast throws ClassCastException if typedArray is not a TypedArray. The fallback below
    // goes through attributes.getColorStateList rather than through the array.
    val array = attributes.typedArray as TypedArray

    if (array.hasValue(i)) {
        val resourceId = array.getResourceId(i, 0)
        if (resourceId != 0) {
            ObdUtils.getColorStateListCompat(context, resourceId)?.let {
                return it
            }
        }
    }

    return attributes.getColorStateList(i)
}

fun resolveThemeResourceId(
    context: Context,
    attr: Int
): Int {
    // Reads attr from the Animation_Activity style and returns -1 when the style does not define
    // it. The array is recycled even if getResourceId throws.
    val array = context.obtainStyledAttributes(
        android.R.style.Animation_Activity,
        intArrayOf(attr)
    )

    return try {
        array.getResourceId(0, -1)
    } finally {
        array.recycle()
    }
}


/**
 * The choice is saved before any launch is tried, so it stays selected even when the launch fails
 * and false is returned.
 */
fun selectMusicApp(context: Context, musicApp: MusicApp): Boolean {
    context.applicationContext
        .getSharedPreferences("media_bar_prefs", Context.MODE_PRIVATE)
        .edit().putString("music_app", musicApp.name).apply()
    return when (musicApp) {
        // The !! relies on SPOTIFY and YOUTUBE always having a packageName.
        MusicApp.SPOTIFY, MusicApp.YOUTUBE -> AppLauncher.launch(context, musicApp.packageName!!)
        MusicApp.CUSTOM -> {
            val activityKey = getMusicActivityKey(context)
            // A saved activity key is tried first. The saved package is used only if that launch
            // fails, and with neither available the result is false.
            if (activityKey != null && AppClassifier.launchAppByKey(context, activityKey)) true
            else {
                val pkg = getCustomMusicPackage(context) ?: return false
                AppLauncher.launch(context, pkg)
            }
        }
        // Tries four sources in order: the saved activity, the first launchable app matching the
        // music keywords, any activity in the APP_MUSIC category, and finally a viewer for
        // external audio. The result is false only when none of them resolves.
        MusicApp.LOCAL -> {
            val pm = context.packageManager
            val currentActivity = context.applicationContext
                .getSharedPreferences("media_bar_prefs", Context.MODE_PRIVATE)
                .getString("music_activity_key", null)
                ?.takeIf { it.isNotBlank() }
            val launched = AppClassifier.launchAppByKey(context, currentActivity)
            if (launched) return true

            val pkg = context.packageName
            val candidates = AppClassifier.findLaunchableApps(pm, pkg, AppClassifier.musicKeywords) { _, _ -> true }
            if (candidates.isNotEmpty()) {
                (candidates.first() as ActivityTarget).also {
                    // Saving the component name means the next LOCAL selection launches it in the
                    // first step, without scanning apps again.
                    val key = it.componentName()
                    context.applicationContext
                        .getSharedPreferences("media_bar_prefs", Context.MODE_PRIVATE)
                        .edit().putString("music_activity_key", key).apply()
                    return AppClassifier.launchApp(context, it)
                }
            }

            val intent = android.content.Intent(android.content.Intent.ACTION_MAIN)
                .addCategory("android.intent.category.APP_MUSIC")
            if (intent.resolveActivity(pm) != null) {
                // FLAG_ACTIVITY_NEW_TASK is required because context may not be an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
                return true
            }
            val playIntent = android.content.Intent(android.content.Intent.ACTION_VIEW)
                .setDataAndType(android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "audio/*")
            playIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            if (playIntent.resolveActivity(pm) != null) {
                context.startActivity(playIntent)
                true
            } else false
        }
    }
}

/**
 * Creates or updates the reminder channel, then checks each reminder. An overdue one (daysLeft <
 * 0) is notified once under offset -1. A future one is notified when its days-left value is in its
 * alert days capped at daysBefore, with offset equal to the number of days.
 */
fun postReminderNotifications(context: Context) {
    val channel = NotificationChannel(
        "document_reminders",
        context.getString(R.string.reminder_notif_channel),
        NotificationManager.IMPORTANCE_DEFAULT
    ).apply {
        setDescription(context.getString(R.string.reminder_notif_channel_desc))
    }
    context.getSystemService(NotificationManager::class.java)?.createNotificationChannel(channel)

    val app = context.applicationContext
    val reminders = PrefsStore.reminders(app)
    for (reminder in reminders) {
        val maxD = PrefsStore.daysBefore(app, reminder.entry.key)
        val name = app.getString(reminder.entry.titleRes)
        val date = java.text.DateFormat.getDateInstance(java.text.DateFormat.MEDIUM)
            .format(java.util.Date(reminder.dueMillis))
        val d = reminder.daysLeft
        val key = reminder.entry.key
        // An overdue reminder shows how many days it is overdue (-d) and uses a single shared
        // flag. For example, daysLeft -3 shows "3", and later passes skip it once the -1 flag is
        // set.
        if (d < 0) {
            val shown = app.applicationContext.getSharedPreferences("reminder_alerts", Context.MODE_PRIVATE).getBoolean(PrefsStore.prefKey(-1, key), false)
            if (!shown) {
                val title = app.getString(R.string.reminder_notif_title)
                val text = app.getString(R.string.reminder_notif_expired, name, -d, date)
                showReminderNotification(app, key, -1, title, text)
                PrefsStore.markDailyWarnShown(-1, app, key)
            }
        } else {
            // Alert days above the per-item maximum are dropped. For example, alert days [30, 7,
            // 1, 0] with a maximum of 10 keep [7, 1, 0], so daysLeft 7 notifies and daysLeft 30
            // does not.
            val intervals = PrefsStore.alertDays(app, key).filter { it <= maxD }
            if (d.toInt() in intervals) {
                val shown = app.applicationContext.getSharedPreferences("reminder_alerts", Context.MODE_PRIVATE).getBoolean(PrefsStore.prefKey(d.toInt(), key), false)
                if (!shown) {
                    // Zero days left uses the "today" text. Other values include the day count.
                    val text = if (d.toInt() == 0) {
                        app.getString(R.string.reminder_notif_today, name, date)
                    } else {
                        app.getString(R.string.reminder_notif_days, name, d.toInt(), date)
                    }
                    val title = app.getString(R.string.reminder_notif_title)
                    showReminderNotification(app, key, d.toInt(), title, text)
                    PrefsStore.markDailyWarnShown(d.toInt(), app, key)
                }
            }
        }
    }
}

/**
 * Builds a plain-text report: a header with the date in the first configured locale, vehicle
 * details, live values for supported PIDs, and stored trouble codes. Freeze-frame data appears
 * only when there are codes.
 */
fun buildDiagnosticsReport(
    context: Context,
    snapshot: ObdSnapshot,
    list: List<DtcRecord>,
    supported: Set<String>,
    map: Map<String, PidValue>
): String {
    val config = context.resources.configuration.locales
    val locale = config[0]
    val df = java.text.SimpleDateFormat("yyyy-MM-dd HH:mm", locale)
    val now = df.format(java.util.Date())

    val sb = StringBuilder()
    sb.appendLine(context.getString(R.string.diagnostics_report_title))
    sb.appendLine(context.getString(R.string.diagnostics_report_date, now))
    sb.appendLine()

    val gt = AppRegistry.currentVehicle()
    val name = gt.name
    if (name.isNotEmpty()) {
        sb.appendLine(context.getString(R.string.diagnostics_report_vehicle, name))
    }
    gt.vehicleId?.let { sb.appendLine(context.getString(R.string.vehicle_vin_value, it)) }
    gt.modelYear?.let { sb.appendLine(context.getString(R.string.vehicle_year_hint, it.toInt())) }
    val feats = gt.notes
    if (feats.isNotEmpty()) {
        for (f in feats) {
            sb.appendLine("• $f")
        }
        sb.appendLine()
    }

    sb.appendLine(context.getString(R.string.diagnostics_live_title))
    // Only supported PIDs that PidDecoder.isUnknownHex accepts are listed, in sorted order. The
    // summary shows how many of them have a value. For example, 5 such PIDs with 3 values give
    // summary(3, 5), and 0 values add the "no values" line.
    val unknownPids = supported.filter { PidDecoder.isUnknownHex(it) }.sorted()
    val withValue = unknownPids.count { pid ->
        ObdPids.valueFromSnapshot(pid, map, snapshot) != null
    }
    sb.appendLine(context.getString(R.string.pid_summary_report, withValue, unknownPids.size))
    if (withValue == 0) {
        sb.appendLine(context.getString(R.string.diagnostics_report_no_values))
    }
    // Adds the fallback notice when the supported set exactly equals ObdPids.gaugePids.
    if (supported == ObdPids.gaugePids) {
        sb.appendLine(context.getString(R.string.diagnostics_report_fallback_pids))
    }
    for (pid in unknownPids) {
        val v = ObdPids.valueFromSnapshot(pid, map, snapshot)
        val line = ObdPids.describeValue(context, pid, v)
        sb.appendLine("${ObdPidNames.getPidName(context, pid)}: $line")
    }

    sb.appendLine()
    sb.appendLine(context.getString(R.string.dtc_title))
    if (list.isEmpty()) {
        sb.appendLine(context.getString(R.string.dtc_none))
    } else {
        sb.appendLine(context.getString(R.string.dtc_count, list.size))
        for (code in list) {
            sb.appendLine(ObdUtils.describeDtc(context, code))
        }
        val ff = AppRegistry.freezeFrameData.value ?: emptyMap()
        if (ff.isNotEmpty()) {
            sb.appendLine()
            sb.appendLine(context.getString(R.string.freeze_frame_title))
            for ((k, v) in ff) {
                // Known freeze-frame keys get localized labels. Any other key is printed as it is.
                val label = when (k) {
                    "rpm" -> context.getString(R.string.freeze_rpm)
                    "speed" -> context.getString(R.string.freeze_speed)
                    "coolant" -> context.getString(R.string.freeze_coolant)
                    "load" -> context.getString(R.string.freeze_load)
                    "intake_temp" -> context.getString(R.string.freeze_intake_temp)
                    else -> k
                }
                sb.appendLine("$label: $v")
            }
        }
    }

    sb.appendLine()
    sb.appendLine(context.getString(R.string.diagnostics_report_footer))
    // trim() removes the trailing blank line and newline left by the last appendLine.
    return sb.toString().trim()
}

/**
 * Blocking network call, so it must not run on the main thread. It POSTs the body as UTF-8 JSON
 * with 12 s connect and read timeouts. A reply outside 2xx throws an Exception whose message is
 * the server's "error" field, or "http_<code>" when there is none. For example, 500 with a
 * non-JSON body gives "http_500". I/O errors are thrown to the caller.
 */
fun sendCompatibilityReport(body: String) {
    val connection = URL("https://compat-reports.example/api/compatibility/report").openConnection() as HttpURLConnection
    connection.requestMethod = "POST"
    connection.connectTimeout = 12000
    connection.readTimeout = 12000
    connection.doOutput = true
    connection.setRequestProperty("Content-Type", "application/json; charset=utf-8")
    try {
        OutputStreamWriter(connection.outputStream, Charsets.UTF_8).use { it.write(body) }
        val responseCode = connection.responseCode
        // On an error status the body is read from errorStream, because reading inputStream then
        // throws. A null stream gives an empty response.
        val stream = if (responseCode in 200..299) connection.inputStream else connection.errorStream
        val response = stream?.let {
            BufferedReader(InputStreamReader(it, Charsets.UTF_8), 8192).use { reader -> reader.readText() }
        } ?: ""
        if (connection.responseCode !in 200..299) {
            val error = runCatching { JSONObject(response).optString("error") }.getOrNull()?.takeIf { it.isNotEmpty() }
            throw Exception(error ?: "http_${connection.responseCode}")
        }
    } finally {
        // The connection is disconnected on success, on an error status and on an I/O failure.
        connection.disconnect()
    }
}

/** Marks a null value in MutableState, whose setValue never stores null itself. */
@JvmField
val nullSymbol = Any()

/** State-update result telling AbstractCoroutine that completion waits for its children. */
@JvmField
val completingWaitingChildren = Any()

/**
 * Launches [block] in [scope] as Java calls it (bit 1 of [mask]: no context given). A failure is
 * handed to ObdUtils.handleCoroutineException.
 */
@OptIn(ExperimentalCoroutinesApi::class)
fun startCoroutine(scope: CoroutineScope, context: CoroutineContext?, block: suspend CoroutineScope.() -> Unit, mask: Int): Job {
    // When bit 1 of the mask is set, or when no context is given, only the scope's context is
    // used. newCoroutineContext merges it with the extra context and adds Dispatchers.Default when
    // no dispatcher is present.
    val added = if (mask and 1 != 0 || context == null) EmptyCoroutineContext else context
    val coroutine = LaunchedCoroutine(scope.newCoroutineContext(added))
    // With CoroutineStart.DEFAULT the block is scheduled at once. The coroutine serves as both the
    // block's receiver and its completion.
    coroutine.start(CoroutineStart.DEFAULT, coroutine, block)
    return coroutine
}

@OptIn(InternalCoroutinesApi::class)
private class LaunchedCoroutine(context: CoroutineContext) : AbstractCoroutine<Unit>(context, true, true) {
    /**
     * Returning true marks the exception as handled after it has been passed to
     * ObdUtils.handleCoroutineException. A failed launch therefore does not reach the thread's
     * uncaught-exception handler from here.
     */
    override fun handleJobException(exception: Throwable): Boolean {
        ObdUtils.handleCoroutineException(context, exception)
        return true
    }
}
