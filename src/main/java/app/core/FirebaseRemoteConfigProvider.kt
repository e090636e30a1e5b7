package app.core

import android.content.Context

/**
 * Stand-in for the Firebase Remote Config startup sync (Firebase is not served here and needs the
 * maker's project). Nothing in the app reads a synced value, so the sync keeps the stored state.
 */
class FirebaseRemoteConfigProvider(@Suppress("UNUSED_PARAMETER") context: Context) {
    fun run() = Unit
}
