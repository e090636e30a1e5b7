/*
 * Runs the dashboard's launch steps in order inside one lifecycle-bound coroutine. A config fetch
 * runs on the IO dispatcher only when a usable network is active, then the pro and theme UI
 * refresh on every start. Theme, media, update and auto-connect steps follow only when the
 * activity was not restored.
 */
package app.core

import android.content.ComponentName
import android.content.Intent
import android.provider.Settings
import android.service.notification.NotificationListenerService
import androidx.lifecycle.lifecycleScope
import com.veltaria.app.BuildConfig
import com.veltaria.app.DashboardActivity
import com.veltaria.app.R
import com.veltaria.app.media.MediaNotificationListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** The startup tasks below the early return run when the dashboard starts, not when it is recreated. */
fun shouldRunStartupTasks(activity: DashboardActivity): Boolean = !activity.restored

fun dashboardStartupCheck(activity: DashboardActivity) {
        activity.lifecycleScope.launch {
            // Only sync with the cloud when an internet-capable network is active
            val cm = activity.getSystemService(android.net.ConnectivityManager::class.java)
            val activeNetwork = cm?.activeNetwork
            val caps = activeNetwork?.let { cm.getNetworkCapabilities(it) }
            // Connected needs the internet capability plus either validation or a Wi-Fi, cellular
            // or Ethernet transport, so an unvalidated Wi-Fi network still counts; a null manager
            // or no active network gives false.
            val isConnected = caps?.hasCapability(android.net.NetworkCapabilities.NET_CAPABILITY_INTERNET) == true &&
                              (caps.hasCapability(android.net.NetworkCapabilities.NET_CAPABILITY_VALIDATED) || 
                              caps.hasTransport(android.net.NetworkCapabilities.TRANSPORT_WIFI) || 
                              caps.hasTransport(android.net.NetworkCapabilities.TRANSPORT_CELLULAR) ||
                              caps.hasTransport(android.net.NetworkCapabilities.TRANSPORT_ETHERNET))

            if (isConnected) {
                // The coroutine suspends until the fetch ends, so the UI steps below wait for it;
                // any exception is caught and printed only in debug builds, and startup carries
                // on.
                withContext(Dispatchers.IO) {
                    try {
                        app.core.FirebaseRemoteConfigProvider(activity).run()
                    } catch (e: Exception) {
                        if (BuildConfig.DEBUG) e.printStackTrace()
                    }
                }
            }

            activity.updateProUi()
            activity.interactiveThemeController.refresh()

            if (!shouldRunStartupTasks(activity)) return@launch

            if (Alerts.isAutoDayNight(activity)) {
                activity.applyTheme()
            }
            // Without pro access the media, listener and reminder steps are skipped, but the
            // update checks, drawer menu and auto-connect below still run.
            if (VehicleProfileRepository.hasProAccess(activity)) {
                activity.updateNavButton()
                DashboardActivity.refreshMediaNote(activity)
                activity.updateMediaBarVisibility()
                activity.updateNowPlaying(NowPlayingHolder.nowPlaying.value)

                val prefs = activity.applicationContext.getSharedPreferences("media_bar_prefs", 0)
                val listenerOptedOut = prefs.getBoolean("enabled", true)
                // The prompt needs the enabled flag (true when unset), no enabled listener and no
                // earlier prompt; for example, a first launch with the listener off shows it once.
                if (listenerOptedOut && !ObdUtils.isNotificationListenerEnabled(activity) &&
                    !prefs.getBoolean("now_playing_prompted", false)
                ) {
                    // Saved before the dialog shows, so the prompt does not repeat, whichever
                    // button is pressed or if it is dismissed.
                    prefs.edit().putBoolean("now_playing_prompted", true).apply()
                    androidx.appcompat.app.AlertDialog.Builder(activity)
                        .setTitle(R.string.media_now_playing_permission_title)
                        .setMessage(R.string.media_now_playing_permission_body)
                        .setPositiveButton(R.string.media_open_notification_settings) { _, _ ->
                            activity.startActivity(
                                Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS)
                            )
                        }
                        .setNegativeButton(R.string.media_now_playing_later, null)
                        .show()
                }
                if (ObdUtils.isNotificationListenerEnabled(activity)) {
                    try {
                        val component = ComponentName(activity, MediaNotificationListener::class.java)
                        // Asks the system to rebind the media listener when access is granted; any
                        // exception from the request is swallowed so the later steps still run.
                        NotificationListenerService.requestRebind(component)
                    } catch (e: Exception) { }
                }
                postReminderNotifications(activity)
            }
            activity.appUpdateManager.registerInstallListener()
            activity.appUpdateManager.checkForUpdate()
            activity.updateDrawerMenu()

            ObdUtils.autoConnectOnLaunch(activity)
        }
}
