/*
 * Routes clicks from the dashboard's views to one of its actions, chosen by the integer code given
 * when the listener is created, so one class serves many buttons. Each code calls into the
 * DashboardActivity it holds: opening apps or screens, sending media keys, changing music volume,
 * or turning Pipa on behind a pro-access check. A launch that fails shows a toast and calls
 * hideSystemBars, while a launch that succeeds sets autoReturnPending on the activity. Any code
 * without its own branch, including negative ones, hides the connect overlay and marks it
 * dismissed.
 */
package app.core

import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.view.KeyEvent
import android.view.View
import android.widget.Toast

import androidx.core.view.GravityCompat

import com.veltaria.app.DashboardActivity
import com.veltaria.app.R
import com.veltaria.app.SubscriptionActivity
import com.google.android.material.materialswitch.MaterialSwitch
import com.google.android.material.textfield.TextInputEditText

class DashboardClickListener(private val activity: DashboardActivity, private val action: Int) : View.OnClickListener {

    override fun onClick(view: View) {
        // Codes 0 and 1 both open the radio app, and codes 4 and 15 both open
        // SubscriptionActivity, so either code of a pair gives the same result.
        when (action) {
            0 -> {
                activity.openRadioApp()
            }
            15 -> activity.startActivity(Intent(activity, SubscriptionActivity::class.java))
            1 -> activity.openRadioApp()
            2 -> activity.binding.drawerLayout.openDrawer(GravityCompat.START)
            3 -> {
                // Access is active only when isProUnlocked passes and the in-memory ProAccessCache
                // state says so. When that state is null, the access_active flag saved in the
                // pro_access_cache preferences decides instead, and a missing flag counts as
                // false.
                val isActive = if (isProUnlocked(activity)) {
                    val cached = ProAccessCache.accessState
                    cached?.accessActive ?: activity.getSharedPreferences("pro_access_cache", Context.MODE_PRIVATE).getBoolean("access_active", false)
                } else {
                    false
                }
                if (!isActive) {
                    Toast.makeText(activity, R.string.pro_feature_locked, Toast.LENGTH_LONG).show()
                } else {
                    // When the user has switched Pipa off, the settings dialog is shown instead of
                    // turning it straight back on. The save button's listener gets the three
                    // inflated views so it can read the edited name and switches.
                    val isCurrentlyDisabled = PipaPrefs.isPipaUserDisabled(activity)
                    if (isCurrentlyDisabled) {
                        val settingsView = activity.layoutInflater.inflate(R.layout.dialog_pipa_settings, null)
                        val inputName = settingsView.findViewById<TextInputEditText>(R.id.inputPipaName)
                        val switchEnabled = settingsView.findViewById<MaterialSwitch>(R.id.switchPipaEnabled)
                        val switchVoice = settingsView.findViewById<MaterialSwitch>(R.id.switchPipaVoice)
                        inputName.setText(PipaPrefs.getDriverName(activity))
                        switchEnabled.isChecked = PipaPrefs.isPipaEnabled(activity)
                        switchVoice.isChecked = PipaPrefs.isVoiceEnabled(activity)
                        AlertDialogBuilder(activity).apply {
                            setTitle(R.string.pipa_settings_title)
                            setView(settingsView)
                            setPositiveButton(R.string.alert_save, SettingsDialogClickListener(switchEnabled, activity, inputName, switchVoice))
                            setNegativeButton(R.string.action_cancel, null)
                            show()
                        }
                    } else {
                        // The order is preferences first, then the nav button refresh, then the
                        // session start.
                        PipaPrefs.enablePipa(activity)
                        activity.updateNavButton()
                        activity.pipaSession.startSession()
                    }
                }
            }
            4 -> activity.startActivity(Intent(activity, SubscriptionActivity::class.java))
            5 -> AppUtils.sendMediaKey(activity, KeyEvent.KEYCODE_MEDIA_PREVIOUS)
            6 -> {
                val videoPackage = activity.applicationContext.getSharedPreferences("media_bar_prefs", Context.MODE_PRIVATE).getString("video_pkg", null)
                // A null or blank saved package skips the launch entirely and is handled the same
                // way as a launch that fails.
                if (videoPackage.isNullOrBlank() || !AppLauncher.launchPackage(activity, videoPackage)) {
                    Toast.makeText(activity, R.string.media_video_not_set, Toast.LENGTH_SHORT).show()
                    activity.hideSystemBars()
                } else {
                    activity.autoReturnPending = true
                }
            }
            7 -> AppUtils.sendMediaKey(activity, KeyEvent.KEYCODE_MEDIA_NEXT)
            8 -> AppUtils.sendMediaKey(activity, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE)
            9 -> {
                val audioManager = activity.getSystemService(Context.AUDIO_SERVICE) as AudioManager
                // Flags 0 moves the music stream by one step without showing the system volume UI.
                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, 0)
            }
            10 -> {
                val audioManager = activity.getSystemService(Context.AUDIO_SERVICE) as AudioManager
                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, 0)
            }
            11 -> {
                val savedNav = activity.applicationContext.getSharedPreferences("media_bar_prefs", Context.MODE_PRIVATE).getString("nav_app", null)
                // The saved value is matched against NavApp constant names. A missing or unknown
                // value, for example null before any app was chosen, falls back to GOOGLE_MAPS.
                val app = NavApp.entries.find { it.name == savedNav } ?: NavApp.GOOGLE_MAPS
                if (!ObdUtils.launchNavigation(activity, app)) {
                    Toast.makeText(activity, R.string.media_nav_not_installed, Toast.LENGTH_LONG).show()
                    activity.hideSystemBars()
                } else {
                    activity.autoReturnPending = true
                }
            }
            12 -> activity.updateMediaBarText()
            13 -> {
                activity.updateGaugeLayout()
                val intent = Intent(activity, DashboardActivity::class.java)
                // These flags bring an existing DashboardActivity in the task to the front instead
                // of stacking a new one on top.
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                activity.startActivity(intent)
            }
            14 -> {
                val musicApp = getMusicApp(activity)
                // A CUSTOM choice needs either a custom package or an activity key. With neither
                // there is nothing to launch, so the user is asked to pick one first.
                if (musicApp == MusicApp.CUSTOM && getCustomMusicPackage(activity) == null && getMusicActivityKey(activity) == null) {
                    Toast.makeText(activity, R.string.media_pick_music_first, Toast.LENGTH_LONG).show()
                    activity.hideSystemBars()
                } else {
                    if (!selectMusicApp(activity, musicApp)) {
                        Toast.makeText(activity, R.string.media_app_not_installed, Toast.LENGTH_SHORT).show()
                    } else {
                        activity.autoReturnPending = true
                        activity.updateMediaBarLayout()
                    }
                }
            }
            16 -> activity.obdConnectionUi.connectObd()
            else -> {
                activity.connectOverlayDismissed = true
                activity.binding.connectOverlay.visibility = View.GONE
            }
        }
    }
}
