/*
 * Handles a View click by running one of several behaviours picked by the integer action, casting
 * target and extra to the types that behaviour expects, so a mismatched pairing fails with a
 * ClassCastException only when the view is clicked. Most branches hand off to the platform through
 * intents or permission launchers. The mute toggle keeps its state between clicks in
 * Alerts.cachedInteger. The quick-menu branch normalizes and parses a command, handles the parsed
 * intent, publishes the reply text and then either speaks it or finishes the UI straight away.
 */
package app.core

import android.content.Context
import android.view.View
import com.veltaria.app.DashboardActivity
import com.veltaria.app.EmergencyActivity
import com.veltaria.app.PermissionsActivity
import com.veltaria.app.R
import com.veltaria.app.databinding.DashboardMediaBarBinding
import com.veltaria.app.voice.PipaHubActivity
import java.util.Locale

/**
 * Click listener shared by several screens; [action] selects the behaviour and
 * [target] / [extra] carry the objects that behaviour needs.
 *
 * | action | target                     | extra                      |
 * |--------|----------------------------|----------------------------|
 * | 0      | DashboardActivity          | DashboardMediaBarBinding   |
 * | 1      | EmergencyActivity          | phone number String        |
 * | 2      | PermissionsActivity        | PermissionEntry            |
 * | 3      | PipaHubActivity            | QuickMenuEntry             |
 * | 4      | PlacesAdapter.VH           | PlaceItem                  |
 * | 5      | GeoPoint (workshop)        | Context                    |
 * | other  | phone number String or null| Context                    |
 */
class ActionClickHandler(
    val target: Any?,
    val action: Int,
    val extra: Any?
) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (action) {
            // media mute toggle
            0 -> {
                val context = target as DashboardActivity
                val am = context.getSystemService(android.content.Context.AUDIO_SERVICE) as android.media.AudioManager
                // A non-null saved volume means this toggle muted the stream earlier, so this
                // click restores it; for example, volume 7 is saved and set to 0, and the next
                // click restores 7.
                val savedVol = Alerts.cachedInteger
                val nextMuted: Boolean
                if (savedVol != null) {
                    val maxVol = am.getStreamMaxVolume(android.media.AudioManager.STREAM_MUSIC)
                    // coerceIn keeps a saved value inside the stream's current maximum, so a value
                    // above that maximum is clamped rather than passed through.
                    am.setStreamVolume(android.media.AudioManager.STREAM_MUSIC, savedVol.coerceIn(0, maxVol), 0)
                    Alerts.cachedInteger = null
                    nextMuted = false
                } else {
                    val currentVol = am.getStreamVolume(android.media.AudioManager.STREAM_MUSIC)
                    // At volume 0 nothing is saved, so the cache stays null and every later click
                    // takes this mute branch again, showing the muted icon each time.
                    if (currentVol > 0) {
                        Alerts.cachedInteger = currentVol
                        am.setStreamVolume(android.media.AudioManager.STREAM_MUSIC, 0, 0)
                    }
                    nextMuted = true
                }
                (extra as DashboardMediaBarBinding).btnMusicMute.setImageResource(
                    if (nextMuted) R.drawable.ic_volume_mute else R.drawable.ic_volume_up
                )
                android.widget.Toast.makeText(context,
                    if (nextMuted) R.string.media_muted_toast else R.string.media_unmuted_toast,
                    android.widget.Toast.LENGTH_SHORT).show()
            }

            // emergency call
            1 -> {
                // ACTION_DIAL only opens the dialer with the number filled in; it does not place
                // the call, so it needs no call permission.
                val intent = android.content.Intent(
                    android.content.Intent.ACTION_DIAL,
                    android.net.Uri.parse("tel:${extra as String}")
                )
                (target as EmergencyActivity).startActivity(intent)
            }

            // per-permission action handler
            2 -> {
                val pi = extra as PermissionEntry
                val activity = target as PermissionsActivity
                when (pi.kind) {
                    PermissionType.BLUETOOTH -> activity.permissionLauncher.launch(
                        AppHelpers.getBluetoothPermissions())
                    // Below API 33 notifications need no runtime permission, so this row does
                    // nothing on older devices.
                    PermissionType.NOTIFICATIONS -> if (android.os.Build.VERSION.SDK_INT >= 33)
                        activity.permissionLauncher.launch(arrayOf(android.Manifest.permission.POST_NOTIFICATIONS))
                    PermissionType.LOCATION -> activity.permissionLauncher.launch(arrayOf(
                        android.Manifest.permission.ACCESS_FINE_LOCATION,
                        android.Manifest.permission.ACCESS_COARSE_LOCATION))
                    PermissionType.MICROPHONE -> activity.permissionLauncher.launch(arrayOf(
                        android.Manifest.permission.RECORD_AUDIO))
                    PermissionType.BATTERY_OPTIMIZATION -> {
                        val intent = android.content.Intent(android.provider.Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS)
                        intent.data = android.net.Uri.parse("package:${activity.packageName}")
                        // If no activity handles the direct exemption request, startActivity
                        // throws, and the general battery optimization settings list opens
                        // instead.
                        try { activity.startActivity(intent) } catch (_: Exception) {
                            activity.startActivity(android.content.Intent(android.provider.Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS))
                        }
                    }
                    PermissionType.NOTIFICATION_LISTENER -> {
                        val intent = android.content.Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS")
                        intent.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK)
                        activity.startActivity(intent)
                    }
                    PermissionType.CAR_BACKGROUND -> {
                        // The head unit is this device, shown by its maker and model.
                        val modelLabel = "${android.os.Build.MANUFACTURER} ${android.os.Build.MODEL}".trim()
                        val autoOnLabel = if (Alerts.isAutoLaunchCarScreen(activity))
                            activity.getString(R.string.status_on) else activity.getString(R.string.status_off)
                        val bridgeOnLabel = if (Alerts.isAutoOpenDashboard(activity))
                            activity.getString(R.string.status_on) else activity.getString(R.string.status_off)
                        // notifOk is true only when notifications are allowed and the app is
                        // exempt from battery optimization; a missing PowerManager counts as
                        // exempt. For example, on API 34 with the permission granted but
                        // optimization still active, the label reads needs setup.
                        val notifOk: Boolean = if (android.os.Build.VERSION.SDK_INT < 33 ||
                            Checks.getPermissionStatus(activity, android.Manifest.permission.POST_NOTIFICATIONS) == android.content.pm.PackageManager.PERMISSION_GRANTED) {
                            val pm = activity.getSystemService(android.os.PowerManager::class.java)
                            pm == null || pm.isIgnoringBatteryOptimizations(activity.packageName)
                        } else {
                            false
                        }
                        val batteryLabel = if (notifOk) activity.getString(R.string.status_ok) else activity.getString(R.string.status_needs_setup)
                        val body = activity.getString(R.string.head_unit_setup_message, modelLabel, autoOnLabel, bridgeOnLabel, batteryLabel)
                        val builder = AlertDialogBuilder(activity)
                        builder.setTitle(R.string.head_unit_setup_title)
                        // The message and the neutral button are written straight into the
                        // builder's params, not set through builder methods.
                        val params = builder.params as AlertDialogParams
                        params.message = body
                        builder.setPositiveButton(R.string.head_unit_open_notifications,
                            DialogClickListener(activity, 0))
                        val batteryListener = DialogClickListener(activity, 1)
                        params.neutralText = params.context.getText(R.string.head_unit_battery_settings)
                        params.neutralListener = batteryListener
                        builder.setNegativeButton(R.string.action_cancel, null)
                        builder.show()
                    }
                    // The auto-launch row is a toggle and has no action button.
                    PermissionType.AUTO_LAUNCH_CAR -> { }
                }
            }

            // Pipa hub quick-menu entry
            3 -> {
                val entry = extra as QuickMenuEntry
                val hubActivity = target as PipaHubActivity
                if (VehicleProfileRepository.isPipaUserDisabled(hubActivity)) {
                    android.widget.Toast.makeText(hubActivity, R.string.pipa_hub_enable_first, 1).show()
                } else {
                    VehicleProfileRepository.enablePipa(hubActivity)
                    val command = entry.command
                    // finishUi is run directly when Pipa is not enabled or voice is off; otherwise
                    // it is handed to DtcShareTask together with the reply text.
                    val finishUi = ResponseTextUpdater(hubActivity, 1)
                    VehicleProfileRepository.enablePipa(hubActivity)
                    if (!VehicleProfileRepository.isPipaEnabled(hubActivity)) {
                        finishUi.run()
                    } else {
                        val normalized = VoiceCommandMatcher.normalize(command)
                        val parsed: DtcResult
                        // A blank command maps to UNKNOWN without running the regex.
                        if (normalized.isBlank()) {
                            parsed = DtcResult(CommandIntent.UNKNOWN)
                        } else {
                            // find() looks for a fault code anywhere in the normalized text, and
                            // the code takes priority over any other intent. Locale.US keeps the
                            // upper-casing the same on every device locale.
                            val matcher = VoiceCommandMatcher.DTC_CODE_PATTERN.matcher(normalized)
                            parsed = if (matcher.find()) {
                                // fault code named in the command, upper-cased
                                DtcResult(CommandIntent.DTC_EXPLAIN, matcher.group(1)?.uppercase(Locale.US))
                            } else {
                                DtcResult(VoiceCommandMatcher.parseIntent(normalized))
                            }
                        }
                        // The intent is acted on before the reply is built, and the reply is then
                        // published to AppRegistry.voiceReplies.
                        handleIntent(hubActivity, parsed.command)
                        val replyText = PipaHelpers.buildVoiceAnswer(hubActivity, parsed)
                        AppRegistry.voiceReplies.value = replyText
                        if (!VehicleProfileRepository.isVoiceEnabled(hubActivity)) {
                            finishUi.run()
                        } else {
                            // A new ObdSession is created for each click that reaches this point.
                            val speech = ObdSession(hubActivity)
                            speech.enqueueAndInit(DtcShareTask(speech, replyText, finishUi, 1))
                        }
                    }
                }
            }

            // place item click
            4 -> (target as PlacesAdapter.VH).clickListener.onPlaceClicked(extra as PlaceItem)

            // open Google Maps navigation, falling back to a geo: intent
            5 -> {
                val workshop = target as GeoPoint
                val context = extra as Context
                // setPackage limits the navigation URI to the Maps app, and resolveActivity checks
                // that it is installed before starting it.
                val uri = android.net.Uri.parse("google.navigation:q=${workshop.latitude},${workshop.longitude}")
                val mapIntent = android.content.Intent(android.content.Intent.ACTION_VIEW, uri).apply {
                    setPackage("com.google.android.apps.maps")
                }
                if (mapIntent.resolveActivity(context.packageManager) != null) {
                    context.startActivity(mapIntent)
                } else {
                    // The geo: fallback repeats the coordinates as a query so a map app can show a
                    // pin; for example, 48.1,11.5 becomes geo:48.1,11.5?q=48.1,11.5.
                    val fallback = android.net.Uri.parse("geo:${workshop.latitude},${workshop.longitude}?q=${workshop.latitude},${workshop.longitude}")
                    context.startActivity(android.content.Intent(android.content.Intent.ACTION_VIEW, fallback))
                }
            }

            // dial a phone number if one is set
            else -> {
                // This branch covers every action outside 0 to 5; a null or blank number makes the
                // click do nothing.
                val phone = target as String?
                if (phone != null && !phone.isBlank()) {
                    val intent = android.content.Intent(
                        android.content.Intent.ACTION_DIAL,
                        android.net.Uri.parse("tel:$phone")
                    )
                    (extra as Context).startActivity(intent)
                }
            }
        }
    }
}
