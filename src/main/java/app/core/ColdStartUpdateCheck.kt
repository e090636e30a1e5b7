/*
 * Records the check time, plus the cold-start time when isColdStart is set, then fetches the
 * latest release on the IO context. A null result clears the stored release; otherwise the result
 * is stored and may trigger the prompt. Listeners are notified either way.
 */
package app.core

import kotlinx.coroutines.withContext

suspend fun AppUpdateManager.ColdStartUpdateCheck(isColdStart: Boolean, now: Long, checkReminders: Boolean) {
    if (isColdStart) {
        this.prefs.edit().putLong("last_cold_check_ms", now).apply()
    }
    this.prefs.edit().putLong("last_check_ms", now).apply()
    val remoteJson = withContext(CoroutineContextHolder.io) { fetchLatestRelease() }
    if (remoteJson == null) {
        this.knownLatest = null
        this.prefs.edit().remove("known_latest_json").remove("known_latest").apply()
        this.notifyStateChanged()
        return
    }
    this.storeKnownLatest(remoteJson)
    this.notifyStateChanged()
    val isDue = this.isReminderDue()
    val dismissedVersion = this.prefs.getString("dismissed_version", null)
    // prompt for a version the user has not dismissed, or again once a reminder is due
    val shouldNotify = isDue && checkReminders || dismissedVersion != remoteJson.version || checkReminders && this.isDismissExpired()
    // Because && binds tighter than ||, a version other than the dismissed one prompts even when
    // checkReminders is false.
    if (shouldNotify) {
        this.showUpdatePrompt(remoteJson)
    }
}
