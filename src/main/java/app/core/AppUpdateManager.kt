package app.core

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.core.content.FileProvider
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.lifecycleScope
import com.veltaria.app.DashboardActivity
import com.veltaria.app.R
import kotlinx.coroutines.launch
import org.json.JSONObject
import java.io.File
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

/** The progress dialog of an update download (dialog_apk_download). */
typealias DownloadDialog = AlertDialog

/**
 * In-app update: the manifest check (its result cached 15 min), the update prompt, the dashboard
 * badge and drawer entry, the APK download and its install through the FileProvider.
 */
class AppUpdateManager(@JvmField val activity: ActivityHost) {
    @JvmField val context: Context = activity
    @JvmField val prefs: SharedPreferences = activity.getSharedPreferences("app_update_prefs", Context.MODE_PRIVATE)
    @JvmField var knownLatest: ReleaseInfo? = null
    @JvmField var checkInProgress = false
    @JvmField var isDownloading = false
    @JvmField var promptVisible = false
    /** The dashboard's "update available" chip, shown while a newer release is known. */
    @JvmField var updateButton: View? = null
    private var installListenerRegistered = false

    fun start() {
        loadCachedState()
        notifyStateChanged()
    }

    /** At creation: the cached result, or a cold-start check with reminders once it is 15 min old. */
    fun checkForUpdates() {
        start()
        val now = System.currentTimeMillis()
        if (now - prefs.getLong("last_check_ms", 0L) < CACHE_MS) {
            if (!isUpdateShown()) showCachedState()
        } else {
            launchCheck { ColdStartUpdateCheck(true, now, true) }
        }
    }

    /** On resume: the cached result, or a new check once it is 15 min old. */
    fun refresh() {
        refreshState()
        if (activity.isFinishing || checkInProgress) return
        prepareCheck()
        val now = System.currentTimeMillis()
        if (now - prefs.getLong("last_check_ms", 0L) < CACHE_MS) {
            loadCachedState()
            if (!isUpdateShown()) showCachedState()
        } else {
            launchCheck { ColdStartUpdateCheck(false, now, false) }
        }
    }

    /** The manual check (drawer): reports "up to date" or prompts, even for a dismissed version. */
    fun checkForUpdate() {
        if (!checkInProgress) launchCheck { NetworkUpdateCheck() }
    }

    /** Downloads the known newer release, or checks for one first. */
    fun download() {
        val info = availableUpdate()
        if (info != null) showUpdate(info) else checkForUpdate()
    }

    fun availableUpdate(): ReleaseInfo? = knownLatest?.takeIf { ProAccessCache.isNewerThanCurrent(it.version) }

    fun isUpdateShown(): Boolean = promptVisible || isDownloading

    fun loadCachedState() {
        val json = prefs.getString("known_latest_json", null)?.let { runCatching { JSONObject(it) }.getOrNull() }
        knownLatest = json?.let { ReleaseInfo(it.optString("version"), it.optString("url"), it.optString("notes").ifBlank { null }) }
    }

    fun storeKnownLatest(info: ReleaseInfo) {
        knownLatest = info
        val json = JSONObject().put("version", info.version).put("url", info.url).putOpt("notes", info.notes)
        prefs.edit().putString("known_latest_json", json.toString()).putString("known_latest", info.version).apply()
    }

    /** Reloads the cached release and installs an APK that waited for the install permission. */
    fun refreshState() {
        loadCachedState()
        installPendingApk()
        notifyStateChanged()
    }

    /** Counts a launch since the user dismissed a release, for the reminder. */
    fun prepareCheck() {
        if (prefs.getString("dismissed_version", null) != null) {
            prefs.edit().putInt("dismiss_launch_count", prefs.getInt("dismiss_launch_count", 0) + 1).apply()
        }
    }

    fun isReminderDue(): Boolean =
        prefs.getString("dismissed_version", null) != null && prefs.getInt("dismiss_launch_count", 0) >= REMIND_AFTER_LAUNCHES

    fun isDismissExpired(): Boolean {
        val at = prefs.getLong("dismissed_at_ms", 0L)
        return at > 0L && System.currentTimeMillis() - at >= DISMISS_EXPIRY_MS
    }

    /** Prompts for the cached release unless that version was dismissed and no reminder is due. */
    fun showCachedState() {
        val info = availableUpdate() ?: return
        if (prefs.getString("dismissed_version", null) != info.version || isReminderDue() || isDismissExpired()) {
            showUpdatePrompt(info)
        }
    }

    fun showUpdatePrompt(info: ReleaseInfo) {
        if (activity.isFinishing || isUpdateShown()) return
        promptVisible = true
        AlertDialog.Builder(activity)
            .setTitle(activity.getString(R.string.menu_update_available, info.version))
            .setMessage(info.notes)
            .setPositiveButton(android.R.string.ok, PromptDismissListener(this, info, 0))
            .setNegativeButton(android.R.string.cancel, PromptDismissListener(this, info, 1))
            .setOnCancelListener { promptVisible = false }
            .show()
    }

    /** Downloads the release under a progress dialog, then installs it (downloadUpdate). */
    fun showUpdate(info: ReleaseInfo) {
        if (activity.isFinishing || isDownloading) return
        isDownloading = true
        val view = activity.layoutInflater.inflate(R.layout.dialog_apk_download, null)
        val dialog: DownloadDialog = AlertDialog.Builder(activity)
            .setTitle(activity.getString(R.string.menu_update_available, info.version))
            .setView(view)
            .setCancelable(false)
            .show()
        activity.lifecycleScope.launch {
            downloadUpdate(dialog, this@AppUpdateManager, info, view.findViewById(R.id.downloadProgress), view.findViewById(R.id.downloadStatus))
        }
    }

    fun onDismissed() {
        notifyStateChanged()
    }

    fun notifyStateChanged() {
        updateBadge()
        (activity as? DashboardActivity)?.updateDrawerMenu()
    }

    fun updateBadge() {
        updateButton?.visibility = if (availableUpdate() != null) View.VISIBLE else View.GONE
    }

    /** Installs a waiting APK each time the activity resumes (back from the install settings). */
    fun registerInstallListener() {
        if (installListenerRegistered) return
        installListenerRegistered = true
        activity.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME) installPendingApk()
        })
    }

    private fun installPendingApk() {
        val apk = ObdUtils.dataDir ?: return
        if (!activity.packageManager.canRequestPackageInstalls()) return
        ObdUtils.dataDir = null
        if (!apk.exists()) return
        val uri = FileProvider.getUriForFile(activity, activity.packageName + ".fileprovider", apk)
        activity.startActivity(Intent(Intent.ACTION_VIEW).setDataAndType(uri, "application/vnd.android.package-archive")
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION))
    }

    private fun launchCheck(check: suspend AppUpdateManager.() -> Unit) {
        checkInProgress = true
        activity.lifecycleScope.launch {
            try {
                check()
            } finally {
                checkInProgress = false
            }
        }
    }

    companion object {
        private const val CACHE_MS = 15 * 60 * 1000L
        private const val REMIND_AFTER_LAUNCHES = 5
        private const val DISMISS_EXPIRY_MS = 3 * 24 * 60 * 60 * 1000L
    }
}

/** The newer release the manifest names, or null: none newer, or the server not reachable. */
fun fetchLatestRelease(): ReleaseInfo? = runCatching { ProAccessCache.fetchUpdateManifest() }.getOrNull()

/**
 * Downloads the APK at url into cache/updates/ (a FileProvider path), reporting whole percents to
 * progress on the main thread. A non-2xx reply or a short body throws IOException.
 */
fun downloadApk(context: Context, version: String, url: String, progress: ProgressUpdater): File {
    val dir = File(context.cacheDir, "updates")
    dir.listFiles()?.forEach { it.delete() }
    dir.mkdirs()
    val apk = File(dir, "update-$version.apk")
    val connection = URL(url).openConnection() as HttpURLConnection
    connection.connectTimeout = 15_000
    connection.readTimeout = 30_000
    try {
        val code = connection.responseCode
        if (code !in 200..299) throw IOException("http_$code")
        val total = connection.contentLengthLong
        val main = Handler(Looper.getMainLooper())
        var done = 0L
        var shown = -1
        connection.inputStream.use { input ->
            apk.outputStream().use { output ->
                val buffer = ByteArray(64 * 1024)
                while (true) {
                    val n = input.read(buffer)
                    if (n < 0) break
                    output.write(buffer, 0, n)
                    done += n
                    val percent = if (total > 0) (done * 100 / total).toInt() else 0
                    if (percent != shown) {
                        shown = percent
                        main.post { progress.transform(percent) }
                    }
                }
            }
        }
        if (total > 0 && done != total) throw IOException("Download ended after $done of $total bytes")
        return apk
    } catch (e: IOException) {
        apk.delete()
        throw e
    } finally {
        connection.disconnect()
    }
}
