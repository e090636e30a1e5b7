/*
 * Downloads an update APK on the IO dispatcher while ProgressUpdater reports progress, then closes
 * the dialog and clears the host's downloading flag whatever the outcome. On success the installer
 * is opened through a FileProvider URI, or, without install permission, the app's unknown-sources
 * settings are opened and the file is kept in ObdUtils.dataDir. Any non-cancellation failure shows
 * a toast and opens the release URL.
 */
package app.core

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.FileProvider
import com.veltaria.app.R
import java.io.File
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun downloadUpdate(dialog: DownloadDialog, host: AppUpdateManager, info: ReleaseInfo, progressBar: ProgressBar, downloadStatus: TextView) {
    // runCatching also catches a failed cast of the download result to File.
    val apkFile = runCatching {
        withContext(Dispatchers.IO) {
            downloadApk(host.activity, info.version, info.url, ProgressUpdater(progressBar, downloadStatus, host))
        } as File
    }
    // Runs before the result is inspected, so the dialog closes and the flag clears on success,
    // failure and cancellation alike.
    dialog.dismiss()
    host.isDownloading = false
    // Cancellation is rethrown so the coroutine stops instead of reporting a failed download.
    apkFile.exceptionOrNull()?.let { if (it is CancellationException) throw it }
    apkFile.onSuccess { apk ->
        Toast.makeText(host.activity, R.string.update_download_done, Toast.LENGTH_SHORT).show()
        val ctx: Context = host.activity
        if (apk.exists()) {
            // Without this permission the installer intent would not proceed, so the user is sent
            // to grant it instead.
            if (ctx.packageManager.canRequestPackageInstalls()) {
                val uri: Uri = FileProvider.getUriForFile(ctx, ctx.packageName + ".fileprovider", apk)
                ctx.startActivity(
                    Intent(Intent.ACTION_VIEW).apply {
                        setDataAndType(uri, "application/vnd.android.package-archive")
                        addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    }
                )
                // Cleared once the installer has been started directly.
                ObdUtils.dataDir = null
            } else {
                ObdUtils.dataDir = apk
                ctx.startActivity(
                    Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES).apply {
                        data = Uri.parse("package:" + ctx.packageName)
                    }
                )
                Toast.makeText(host.activity, R.string.update_install_permission_hint, Toast.LENGTH_LONG).show()
            }
        } else {
            Toast.makeText(host.activity, R.string.update_install_permission_hint, Toast.LENGTH_LONG).show()
        }
    }
    // Opening the release URL gives the user another way to get the update.
    if (apkFile.exceptionOrNull() != null) {
        Toast.makeText(host.activity, R.string.update_download_failed, Toast.LENGTH_LONG).show()
        host.activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(info.url)))
    }
}
