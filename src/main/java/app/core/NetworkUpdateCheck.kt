/*
 * Each of the three connectivity failures shows the same no-network toast and returns before any
 * fetch. The fetch runs on the IO context. A null result clears the stored release and reports
 * that the app is up to date. A release that is found clears any earlier dismissal before the
 * prompt is shown, so a manual check always prompts.
 */
package app.core

import kotlinx.coroutines.withContext

/**
 * Manual update check: requires a usable network, then fetches the latest release and
 * either reports that the app is up to date or shows the update prompt.
 */
suspend fun AppUpdateManager.NetworkUpdateCheck() {
    val cm = this.context.getSystemService(android.net.ConnectivityManager::class.java)

    // Precondition 1: ConnectivityManager available
    if (cm == null) {
        android.widget.Toast.makeText(
            this.context,
            com.veltaria.app.R.string.update_check_no_network,
            android.widget.Toast.LENGTH_LONG
        ).show()
        return
    }

    // Precondition 2: Active network present
    val network = cm.activeNetwork
    if (network == null) {
        android.widget.Toast.makeText(
            this.context,
            com.veltaria.app.R.string.update_check_no_network,
            android.widget.Toast.LENGTH_LONG
        ).show()
        return
    }

    // Precondition 3: Network has internet capability
    val caps = cm.getNetworkCapabilities(network)
    // The network must offer internet and be either validated or on Wi-Fi, cellular or Ethernet,
    // so an unvalidated Wi-Fi link still passes while other unvalidated transports fail.
    val hasInternet = caps != null && caps.hasCapability(
        android.net.NetworkCapabilities.NET_CAPABILITY_INTERNET
    ) && (
        caps.hasCapability(
            android.net.NetworkCapabilities.NET_CAPABILITY_VALIDATED
        ) ||
        caps.hasTransport(android.net.NetworkCapabilities.TRANSPORT_WIFI) ||
        caps.hasTransport(android.net.NetworkCapabilities.TRANSPORT_CELLULAR) ||
        caps.hasTransport(android.net.NetworkCapabilities.TRANSPORT_ETHERNET)
    )

    if (!hasInternet) {
        android.widget.Toast.makeText(
            this.context,
            com.veltaria.app.R.string.update_check_no_network,
            android.widget.Toast.LENGTH_LONG
        ).show()
        return
    }

    // All preconditions met — proceed with the update check
    val remote = withContext(CoroutineContextHolder.io) { fetchLatestRelease() }
    // Unlike the cold-start check, the check time is written after the fetch, whatever the fetch
    // returns.
    this.prefs.edit().putLong("last_check_ms", System.currentTimeMillis()).apply()
    if (remote == null) {
        this.knownLatest = null
        this.prefs.edit().remove("known_latest_json").remove("known_latest").apply()
        this.notifyStateChanged()
        android.widget.Toast.makeText(
            this.context,
            this.context.getString(
                com.veltaria.app.R.string.update_already_latest,
                "2.57.1"
            ),
            android.widget.Toast.LENGTH_LONG
        ).show()
        return
    }
    this.storeKnownLatest(remote)
    this.notifyStateChanged()
    // Clearing the dismissal keys and the launch count makes later reminder checks treat this
    // release as not dismissed.
    this.prefs.edit()
        .remove("dismissed_version")
        .remove("dismissed_at_ms")
        .putInt("dismiss_launch_count", 0)
        .apply()
    this.showUpdatePrompt(remote)
}
