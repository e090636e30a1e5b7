/*
 * Runs the interactive road background on the Choreographer frame loop. refresh reads the theme
 * settings, shows or hides the view, and in drawn mode starts the loop. Each frame then advances
 * the road state by the elapsed time and redraws, polling the speed every few frames.
 * frameScheduled and lastFrameTime are shared between refresh, stop and the frame callback.
 * refresh always ends by reporting to the listener whether the interactive theme is enabled.
 */
package app.core

import android.app.ActivityManager
import android.view.Choreographer
import android.view.View
import android.widget.Toast
import com.veltaria.app.DashboardActivity
import com.veltaria.app.R
import com.veltaria.app.ui.interactive.InteractiveRoadBackgroundView

/**
 * Drives the interactive road background view: theme and performance settings, the frame loop
 * and speed updates. State changes are reported to the listener.
 */
internal class RoadBackgroundDriver(
    private val activity: DashboardActivity,
    private val roadView: InteractiveRoadBackgroundView,
    private val listener: DashboardRoadStateListener
) {
    /**
     * When true, updateSpeed passes manualSpeedKmh, truncated to an Int, to ProAccessCache instead
     * of null; refresh clears both when the theme is off.
     */
    internal var useManualSpeed = false
    internal var manualSpeedKmh: Float? = null

    /**
     * Gate checked by the frame callback: clearing it makes a pending callback return without
     * re-posting, which ends the loop.
     */
    private var frameScheduled = false
    private val choreographer = Choreographer.getInstance()
    private var lastFrameTime: Long = 0L
    private var frameCount = 0

    private val frameCallback = object : Choreographer.FrameCallback {
        override fun doFrame(frameTimeNanos: Long) {
            // Returning here skips the re-post at the end, so the loop stops when frameScheduled
            // is cleared or no theme is set.
            if (!frameScheduled || roadView.roadTheme == null) return
            frameCount++
            if (roadView.viewMode == ViewMode.DRAWN) {
                // A zero lastFrameTime marks a fresh start, so the first delta is measured from
                // this frame itself rather than from an old one.
                if (lastFrameTime == 0L) lastFrameTime = frameTimeNanos
                val dtSec = MathUtils.calculateDeltaTimeSeconds(
                    frameTimeNanos, lastFrameTime, DashboardConstants.MAX_FRAME_DELTA_TIME
                )
                lastFrameTime = frameTimeNanos
                // Speed is polled only on every SPEED_UPDATE_INTERVAL_FRAMES-th frame; with an
                // interval of 10, frames 10, 20 and 30 call updateSpeed.
                if (frameCount % DashboardConstants.SPEED_UPDATE_INTERVAL_FRAMES == 0) {
                    updateSpeed()
                }
                roadView.roadState.advance(dtSec)
                roadView.invalidate()
            } else {
                // Outside drawn mode the road state is not advanced, and the reset keeps a later
                // switch to drawn mode from measuring a delta across the whole gap.
                lastFrameTime = 0L
                if (frameCount % DashboardConstants.SPEED_UPDATE_INTERVAL_FRAMES == 0) {
                    updateSpeed()
                }
                roadView.invalidate()
            }
            // Choreographer callbacks fire once, so re-posting on each frame is what keeps the
            // loop running.
            choreographer.postFrameCallback(this)
        }
    }

    fun updateSpeed() {
        val speed = ProAccessCache.getDisplayValue(
            activity,
            if (useManualSpeed) manualSpeedKmh?.toInt() else null
        )
        // A null display value falls back to 0, and negative values are clamped to 0.
        roadView.setSpeedKmh((speed ?: 0f).coerceAtLeast(0f))
        // Sync the road state with the view's current speed.
        roadView.roadState.setSpeed(roadView.getSpeedKmh())
        roadView.invalidate()
    }

    /** Ends the frame loop while the dashboard is hidden; refresh starts it again. */
    fun stop() {
        frameScheduled = false
        // Removing the callback keeps an already posted frame from running after stop.
        choreographer.removeFrameCallback(frameCallback)
        lastFrameTime = 0L
    }

    fun refresh() {
        val interactiveEnabled = isInteractiveThemeActive(activity)
        // Any running loop is torn down first, so the settings below apply to a fresh start and a
        // second callback is never posted alongside the old one.
        frameScheduled = false
        choreographer.removeFrameCallback(frameCallback)
        lastFrameTime = 0L
        if (interactiveEnabled) {
            roadView.setRoadTheme(getInteractiveTheme(activity))
            roadView.viewMode = getViewMode(activity)
            roadView.setCarScale(getCarScale(activity))
            roadView.powerSaver = AppSettings.isEnergySaver(activity)
            roadView.visibility = View.VISIBLE
            // One-time hint for pro users on devices with at most 2 GB of RAM.
            if (isProUnlocked(activity) &&
                !activity.getSharedPreferences("interactive_theme", android.content.Context.MODE_PRIVATE)
                    .getBoolean("saver_hint_shown", false) &&
                (activity.getSystemService(android.content.Context.ACTIVITY_SERVICE) as ActivityManager)
                    .run {
                        val mi = ActivityManager.MemoryInfo()
                        getMemoryInfo(mi)
                        // 2048 × 1024 × 1024 = 2,147,483,648 bytes, compared against the device's
                        // total RAM.
                        mi.totalMem <= 2048L * 1024L * 1024L
                    }
            ) {
                // The flag is written before the toast, so later refreshes skip the hint.
                activity.getSharedPreferences("interactive_theme", android.content.Context.MODE_PRIVATE)
                    .edit().putBoolean("saver_hint_shown", true).apply()
                Toast.makeText(activity, R.string.interactive_saver_hint, Toast.LENGTH_LONG).show()
            }
            if (!frameScheduled) {
                frameScheduled = true
                lastFrameTime = 0L
                // In other view modes frameScheduled stays true but no callback is posted, so the
                // frame loop does not run.
                if (roadView.viewMode == ViewMode.DRAWN) {
                    // Drawn mode only: start GPS tracking for the speed-driven scroll when the speed
                    // source is not OBD-only, tracking is not running yet and permission is granted.
                    if (!MathUtils.isObdOnlySpeedSource(activity) && !AppHelpers.locationTracking && LocationUtils.hasLocationPermission(activity)) {
                        AppHelpers.startLocationTracking(activity)
                    }
                    updateSpeed()
                    choreographer.postFrameCallback(frameCallback)
                }
            }
        } else {
            frameScheduled = false
            choreographer.removeFrameCallback(frameCallback)
            lastFrameTime = 0L
            roadView.visibility = View.GONE
            // Speed and the manual override are reset, so a later enable starts from 0 km/h rather
            // than from a stale value.
            roadView.setSpeedKmh(0f)
            useManualSpeed = false
            manualSpeedKmh = null
            roadView.roadState.setSpeed(roadView.getSpeedKmh())
            roadView.invalidate()
        }
        // This is called on every refresh, including when the enabled state has not changed.
        listener.onRoadStateChanged(interactiveEnabled)
    }
}
