package app.core

/** A release named by the update manifest: its version, APK address and release notes. */
class ReleaseInfo(latestVersion: String, downloadUrl: String, notes: String?) {
    @JvmField val version: String = latestVersion
    @JvmField val url: String = downloadUrl
    @JvmField val notes: String? = notes
}
