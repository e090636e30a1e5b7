/*
 * Runs the main dashboard screen. onCreate first sends the user to onboarding, then to the
 * permissions setup, until both stored flags are set. After that it inflates the layout, wires
 * every button, gauge and gesture to small listener objects that call back into the activity, and
 * subscribes to the view model's live data. Each new snapshot goes through renderSnapshot, which
 * works out the connection status and fills the gauges, gear display, banners, oil bars and trip
 * line, gating pro-only views on hasPro. updateProUi and applyTheme both end by rendering the
 * current snapshot again, so an access or theme change shows at once. Delayed tasks share
 * mainHandler and are kept in fields so onStart, onStop and onDestroy can cancel them.
 */
package com.veltaria.app

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.WindowInsets
import android.view.WindowInsetsController
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast
import androidx.activity.viewModels
import androidx.core.view.GravityCompat
import androidx.core.view.WindowCompat
import androidx.lifecycle.lifecycleScope
import com.veltaria.app.databinding.ActivityDashboardBinding
import com.veltaria.app.obd.Elm327ForegroundService
import com.google.android.material.button.MaterialButton
import java.text.NumberFormat
import java.util.Calendar
import java.util.Locale
import kotlin.math.roundToInt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.core.VehicleProfileRepository
import app.core.ActionClickHandler
import app.core.ActivityHost
import app.core.AlertDialogBuilder
import app.core.AlertEvaluator
import app.core.AlertLevel
import app.core.AlertViews
import app.core.Alerts
import app.core.AppClassifier
import app.core.AppEvents
import app.core.AppHelpers
import app.core.AppLauncher
import app.core.AppSettings
import app.core.AppUpdateManager
import app.core.BatteryState
import app.core.ConnectionState2
import app.core.DashboardAction
import app.core.DashboardAlerts
import app.core.DashboardCallback
import app.core.DashboardClickListener
import app.core.DashboardClickListener2
import app.core.DashboardGestureListener
import app.core.DashboardListener
import app.core.DashboardMenuListener
import app.core.DashboardPrefs
import app.core.DashboardTask
import app.core.DashboardViewModel
import app.core.DayNightMode
import app.core.DeferredViewAction
import app.core.DrawerCallback
import app.core.FragmentHost
import app.core.GaugeId
import app.core.GaugePidRegistry
import app.core.GaugeThemeSwipe
import app.core.GaugeViewSet
import app.core.IndexMessages
import app.core.Item
import app.core.LayoutController
import app.core.LaunchableFilter
import app.core.LocationUtils
import app.core.MathUtils
import app.core.NavApp
import app.core.NavigationLayoutListener
import app.core.NowPlayingInfo
import app.core.NumericValue
import app.core.ObdHandle
import app.core.ObdPids
import app.core.ObdReading
import app.core.ObdRequestItem
import app.core.ObdSession
import app.core.ObdSnapshot
import app.core.ObdStatusReceiver
import app.core.ObdUtils
import app.core.ProAccessCache
import app.core.RadioAppDetector
import app.core.ResultContract
import app.core.RoadBackgroundDriver
import app.core.TextValue
import app.core.UnitSystem
import app.core.VehicleUtils
import app.core.dashboardStartupCheck
import app.core.getMediaAppLabel
import app.core.getMusicApp
import app.core.getVideoPackage
import app.core.SpeechRecognitionController

/**
 * Main dashboard screen. It binds gauges, alerts, oil bars, the media bar and the drawer to
 * view-model updates, and gates pro-only views on the access state.
 */
class DashboardActivity : ActivityHost() {
    /**
     * Assigned in onCreate only after both setup checks pass. dispatchTouchEvent, updateDrawerMenu
     * and updateProUi can run without it, so each of them tests isInitialized first.
     */
    lateinit var binding: ActivityDashboardBinding
    /**
     * Comes from the viewModels delegate, so its live data outlives recreation. onCreate observes
     * it with this activity as the lifecycle owner.
     */
    val dashboardViewModel: DashboardViewModel by viewModels()
    /**
     * Holds the five gauge views for ObdUtils styling and updates. renderSnapshot and
     * updateGaugeLargeMode read it, so it is built in onCreate before applyTheme triggers the
     * first render.
     */
    lateinit var gaugeViews: GaugeViewSet
    lateinit var alertViews: AlertViews
    /**
     * Owns the gauge hosts keyed by GaugeId. Its locked set decides which gauges show, and its
     * edit mode decides whether touches reach the theme swipe detector.
     */
    lateinit var layoutController: LayoutController
    /**
     * Status line chosen by the last renderSnapshot. updateDrawerMenu copies it into the drawer
     * status item, so the item is blank until the first render.
     */
    @JvmField var statusText: String = ""
    /**
     * openRadioApp sets this after a launch succeeds. onStop clears it and uses it to decide
     * whether to schedule the return task.
     */
    @JvmField var autoReturnPending = false
    @JvmField val mainHandler = Handler(Looper.getMainLooper())
    /**
     * The queued return task, or null. cancelAutoReturn removes it from mainHandler and resets the
     * field, so a stale task never fires after the dashboard is shown again.
     */
    @JvmField var autoReturnTask: DashboardTask? = null
    /**
     * Task that showMediaBar posts with a 5000 ms delay. The previous task is cancelled before
     * each new post, so at most one is queued.
     */
    @JvmField var mediaBarHideTask: DashboardTask? = null
    /**
     * Whether the media bar has been called up. updateMediaBarLayout shows the bar only when this
     * flag, the stored enabled flag and access all hold.
     */
    @JvmField var mediaBarShown = false
    /**
     * While true, renderSnapshot keeps the connect overlay hidden even when offline with access.
     * It lives only in this instance and is not saved with instance state.
     */
    @JvmField var connectOverlayDismissed = false
    /**
     * Position of the last ACTION_DOWN. dispatchTouchEvent compares it with the ACTION_UP position
     * to tell a tap from a swipe.
     */
    @JvmField var touchDownX = 0f
    @JvmField var touchDownY = 0f
    /**
     * Built in onCreate with two DashboardAction callbacks. onDestroy cancels any listening it
     * started, but only once it has been assigned.
     */
    lateinit var pipaSession: SpeechRecognitionController
    lateinit var appUpdateManager: AppUpdateManager
    /**
     * Fills the status bar's date, version and subscription views. onStop removes its queued
     * runnable from its own handler, and onResume and updateProUi call refresh again.
     */
    lateinit var statusBarHelper: ObdSession
    /**
     * Road background driver. onStop stops its frame loop, while onResume, updateProUi and the
     * settings callbacks refresh it. renderSnapshot writes the OBD speed into it.
     */
    internal lateinit var interactiveThemeController: RoadBackgroundDriver
    /**
     * Swipe state set up in onCreate: callback, distance threshold and detector.
     * dispatchTouchEvent feeds the detector directly, not through a view.
     */
    lateinit var gaugeThemeSwipe: GaugeThemeSwipe
    /**
     * Access state the drawer menu was last inflated for. It starts true, so the first updateProUi
     * inflates the free menu when access is off. When access is on, it inflates anyway because the
     * menu is still empty.
     */
    @JvmField var lastProAccess = true
    /**
     * While true, renderSnapshot keeps the offline hint hidden whatever the connection state.
     */
    @JvmField var offlineHintSuppressed = false
    /** True when this instance was recreated from saved state (rotation, process restore). */
    @JvmField var restored = false

    /**
     * registerForActivityResult must be called before the activity reaches STARTED. As property
     * initializers, these launchers register at construction; so does the connection UI's
     * permission launchers.
     */
    @JvmField
    val setupLauncher = registerForActivityResult(ResultContract(3), DashboardListener(this, 1))

    /**
     * Registered at construction like setupLauncher, so it too must stay a property initializer
     * rather than move into onCreate. Its results go to DashboardListener kind 2.
     */
    @JvmField
    val appPickerLauncher = registerForActivityResult(ResultContract(0), DashboardListener(this, 2))

    /**
     * Built at construction so that its permission launchers register before the activity reaches
     * STARTED, as the comment above requires.
     */
    @JvmField
    val obdConnectionUi = FragmentHost(this, DashboardAction(this, 4))

    /**
     * Registered in onStart and unregistered in onStop, so status broadcasts arrive only while the
     * dashboard is visible.
     */
    val statusReceiver = ObdStatusReceiver(1, this)

    /**
     * Order matters here. The setup checks run before inflation, the helpers that rendering
     * touches are assigned before applyTheme, and the live-data observers come last, so the first
     * callbacks find every view and helper in place.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set before the early returns below, so it is correct even when the activity finishes at
        // once.
        restored = savedInstanceState != null
        // Called before any flag is read from obd_user_prefs. onStop calls it again before reading
        // the same file.
        Alerts.migratePrefs(this)
        // A missing flag reads as false, so a fresh install goes to onboarding first, and the
        // permissions check runs only after onboarding_done is stored. finish plus return leaves
        // binding and every lateinit helper unassigned, which the isInitialized checks elsewhere
        // allow for.
        if (!getSharedPreferences("obd_user_prefs", MODE_PRIVATE).getBoolean("onboarding_done", false)) {
            startActivity(Intent(this, OnboardingActivity::class.java))
            finish()
            return
        }
        if (!getSharedPreferences("obd_user_prefs", MODE_PRIVATE).getBoolean("permissions_setup_done", false)) {
            startActivity(Intent(this, PermissionsActivity::class.java).putExtra("setup_wizard", true))
            finish()
            return
        }

        binding = ActivityDashboardBinding.inflate(layoutInflater)
        setContentView(binding.root)
        pipaSession = SpeechRecognitionController(this, DashboardAction(this, 3), DashboardAction(this, 0))
        // Keeps the display on for as long as this window is visible.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        // Lets the content draw behind the system bars. hideSystemBars then hides them, and
        // onWindowFocusChanged hides them again whenever focus comes back.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        hideSystemBars()

        // Each host gets its GaugeId before LayoutController receives the map built with the same
        // ids.
        binding.hostBattery.setGaugeId(GaugeId.BATTERY)
        binding.hostGear.setGaugeId(GaugeId.GEAR)
        binding.hostCoolant.setGaugeId(GaugeId.COOLANT)
        binding.hostSpeed.setGaugeId(GaugeId.SPEED)
        binding.hostRpm.setGaugeId(GaugeId.RPM)
        // Maps each id to its host view, which the layout code positions and sizes. The gauge view
        // itself sits inside the host as child 0.
        layoutController = LayoutController(
            binding.gaugeCanvas,
            mapOf(
                GaugeId.BATTERY to binding.hostBattery,
                GaugeId.GEAR to binding.hostGear,
                GaugeId.COOLANT to binding.hostCoolant,
                GaugeId.SPEED to binding.hostSpeed,
                GaugeId.RPM to binding.hostRpm,
            ),
        )
        // A long press on a gauge starts (or ends) moving and resizing the gauges.
        for (host in layoutController.hosts.values) {
            host.setOnLongClickListener(DashboardAction(this, 9))
            // The gauge inside takes the touch first (it is clickable), so it carries the long press too.
            host.getChildAt(0).setOnLongClickListener(DashboardAction(this, 9))
        }
        gaugeViews = GaugeViewSet(
            binding.gaugeBattery,
            binding.gaugeGear,
            binding.gaugeCoolant,
            binding.gaugeSpeed,
            binding.gaugeRpm,
        )
        alertViews = AlertViews(
            binding.bannerBattery,
            binding.bannerCoolant,
            binding.bannerSpeed,
        )
        // Styled once here; applyTheme styles the gauges again on every theme change.
        ObdUtils.applyGaugeStyle(this, gaugeViews)

        // Tapping the MIL lamp on the RPM gauge goes to DashboardAction kind 1.
        binding.gaugeRpm.setOnMilClickListener(DashboardAction(this, 1))
        // Sets the lamp from the last stored trouble code list, where a null value counts as an
        // empty list. renderSnapshot repeats this on every snapshot.
        ObdUtils.updateMilIndicator(gaugeViews.rpmGauge, AppSettings.dtcLive.value ?: emptyList<Any>())

        // The floating button and the status bar indicator share one handler, and updateOilBars
        // shows at most one of them.
        binding.btnQuickOilChange.setOnClickListener(DashboardAction(this, 5))
        binding.dashboardStatusBar.statusQuickOil.setOnClickListener(DashboardAction(this, 5))

        // Forced left-to-right so the gauge slots keep the same positions under right-to-left
        // locales.
        binding.gaugeCanvas.layoutDirection = View.LAYOUT_DIRECTION_LTR

        // The result is kept for the auto lite hint check near the end of onCreate.
        val isFirstVisit = Alerts.applyAutoLiteMode(this)

        // Queued on the canvas, so it runs after onCreate returns, once the canvas has gone
        // through layout.
        postLayoutPass()

        binding.btnDashboardMenu.setOnClickListener(DashboardClickListener(this, 2))

        // One-time migration: the first run with this code forces hands_free off and stores the
        // marker, so later runs keep whatever the user chose since.
        val pipaPrefs = applicationContext.getSharedPreferences("pipa_prefs", MODE_PRIVATE)
        if (!pipaPrefs.getBoolean("migrated_button_only_v2", false)) {
            pipaPrefs.edit()
                .putBoolean("hands_free", false)
                .putBoolean("migrated_button_only_v2", true)
                .apply()
        }

        val mediaBar = binding.mediaBar
        // Each media bar button maps to a DashboardClickListener kind. The mute button instead
        // uses ActionClickHandler with the bar binding, and the preferred music button also has a
        // long press.
        mediaBar.btnFmRadio.setOnClickListener(DashboardClickListener(this, 0))
        mediaBar.btnMediaPrev.setOnClickListener(DashboardClickListener(this, 5))
        mediaBar.btnMediaPlayPause.setOnClickListener(DashboardClickListener(this, 8))
        mediaBar.btnMediaNext.setOnClickListener(DashboardClickListener(this, 7))
        mediaBar.btnVolumeUp.setOnClickListener(DashboardClickListener(this, 9))
        mediaBar.btnVolumeDown.setOnClickListener(DashboardClickListener(this, 10))
        mediaBar.btnMusicMute.setOnClickListener(ActionClickHandler(this, 0, mediaBar))
        mediaBar.btnNav.setOnClickListener(DashboardClickListener(this, 11))
        mediaBar.btnReturnDashboard.setOnClickListener(DashboardClickListener(this, 13))
        mediaBar.btnMusicPreferred.setOnClickListener(DashboardClickListener(this, 14))
        mediaBar.btnMusicPreferred.setOnLongClickListener(DashboardAction(this, 7))
        mediaBar.btnVideoApp.setOnClickListener(DashboardClickListener(this, 6))
        // Visibility is set first, then the labels. Both read media_bar_prefs, where a missing
        // enabled flag means enabled.
        updateMediaBarVisibility()
        updateMediaBarText()
        // Each bringToFront puts its view on top, so after these three calls the status bar is
        // topmost, then the menu button, then the media bar.
        binding.mediaBar.root.bringToFront()
        binding.btnDashboardMenu.bringToFront()
        binding.dashboardStatusBar.root.bringToFront()

        val statusBar = binding.dashboardStatusBar
        // Assigned before the first updateProUi call below, which refreshes it.
        statusBarHelper = ObdSession(this, statusBar.statusDateTime, statusBar.statusAppVersion, statusBar.statusSubscription)
        statusBarHelper.refresh()

        // Assigned before applyTheme because the render it triggers writes the road speed into
        // this controller.
        interactiveThemeController = RoadBackgroundDriver(this, binding.interactiveRoadBackground, DashboardCallback(this, 9))
        val swipe = GaugeThemeSwipe()
        swipe.onSwipe = DashboardCallback(this, 10)
        // A swipe must travel four touch slops. For example, a slop of 8 px gives a 32 px
        // threshold.
        swipe.threshold = ViewConfiguration.get(this).scaledTouchSlop * 4.0f
        swipe.detector = ObdHandle(this, DashboardGestureListener(swipe))
        gaugeThemeSwipe = swipe
        // First full pass: background, gauge style and cockpit layout, then a render of the
        // current snapshot, or EMPTY when none has arrived yet.
        applyTheme()

        // onResume refreshes this manager only once it is initialized, and updateDrawerMenu reads
        // availableUpdate from it for the drawer title.
        appUpdateManager = AppUpdateManager(this)
        val updates = appUpdateManager
        updates.updateButton = binding.updateAvailableChip
        binding.updateAvailableChip.setOnClickListener(DashboardAction(this, 6))
        updates.updateBadge()
        binding.updateAvailableChip.bringToFront()
        updates.checkForUpdates()

        // Drawer choices go to DashboardMenuListener. drawerItemIds in the companion lists the
        // items that work without access.
        binding.navigationView.setNavigationItemSelectedListener(DashboardMenuListener(this))
        binding.drawerLayout.addDrawerListener(DrawerCallback(this, 0))
        binding.btnPipa.setOnClickListener(DashboardClickListener(this, 3))
        binding.btnPipa.setOnLongClickListener(DashboardAction(this, 8))
        binding.proPromoChip.setOnClickListener(DashboardClickListener(this, 4))
        binding.btnFreeOfflineSubscribe.setOnClickListener(DashboardClickListener(this, 15))
        binding.btnConnectOverlay.setOnClickListener(DashboardClickListener(this, 16))
        binding.btnConnectOverlayDismiss.setOnClickListener(DashboardClickListener(this, 17))
        // Builds the drawer and the gated views from the cached access state, before the refresh
        // below replaces it.
        updateProUi()
        // isFirstVisit comes from applyAutoLiteMode above. hint_shown is stored in auto_lite_mode
        // before the toast is shown.
        if (isFirstVisit && Alerts.shouldShowAutoLiteHint(this)) {
            applicationContext.getSharedPreferences("auto_lite_mode", MODE_PRIVATE)
                .edit()
                .putBoolean("hint_shown", true)
                .apply()
            Toast.makeText(this, R.string.auto_lite_mode_hint, Toast.LENGTH_LONG).show()
        }

        // The access state is refreshed from the server, then every pro-dependent view follows.
        lifecycleScope.launch {
            // runCatching swallows any failure of the load, so updateProUi still runs afterwards
            // with whatever access state is cached.
            withContext(Dispatchers.IO) { runCatching { ProAccessCache.loadAccessState(this@DashboardActivity) } }
            updateProUi()
        }
        dashboardStartupCheck(this)

        // Each live value gets its own DashboardCallback kind: 0 to 7 for the view model and 8 for
        // app messages. Observers tied to this activity only receive values while it is at least
        // STARTED.
        val model = dashboardViewModel
        model.snapshot.observe(this, DashboardCallback(this, 0))
        model.nowPlaying.observe(this, DashboardCallback(this, 1))
        model.streaming.observe(this, DashboardCallback(this, 2))
        model.tripStats.observe(this, DashboardCallback(this, 3))
        model.tripTab.observe(this, DashboardCallback(this, 4))
        model.profileMode.observe(this, DashboardCallback(this, 5))
        model.noteText.observe(this, DashboardCallback(this, 6))
        model.finishedTrip.observe(this, DashboardCallback(this, 7))
        AppEvents.messages.observe(this, DashboardCallback(this, 8))
    }

    override fun onStart() {
        super.onStart()
        // The dashboard is visible again, so a pending return task is no longer needed.
        cancelAutoReturn()
        // Companion flag shared by every instance; onStop clears it.
        isVisible = true
        // From API 33 the receiver is registered as not exported, so other apps cannot send this
        // action to it.
        val filter = IntentFilter("com.veltaria.app.obd.ACTION_STATUS")
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(statusReceiver, filter, Context.RECEIVER_NOT_EXPORTED)
        } else {
            @Suppress("UnspecifiedRegisterReceiverFlag")
            registerReceiver(statusReceiver, filter)
        }
    }

    /**
     * Refreshes everything that can change while another screen is in front: update state, status
     * bar, GPS speed listener, road background and drawer.
     */
    override fun onResume() {
        super.onResume()
        if (::appUpdateManager.isInitialized) {
            appUpdateManager.refresh()
        }
        statusBarHelper.refresh()
        // The speed source setting and the location permission may both have changed while the
        // dashboard was hidden.
        updateGpsSpeedListener()
        interactiveThemeController.refresh()
        updateDrawerMenu()
    }

    override fun onStop() {
        isVisible = false
        // Clears the location callback set by updateGpsSpeedListener; onResume sets it again when
        // GPS speed applies.
        AppHelpers.pickerListener = null
        // Removes the status bar helper's queued runnable so it does not keep running while the
        // dashboard is hidden.
        val helper = statusBarHelper
        (helper.handler as Handler).removeCallbacks(helper.pendingActions as Runnable)
        // The frame loop stops while the dashboard is hidden; onResume refreshes it.
        interactiveThemeController.stop()
        // Pairs with the registration in onStart.
        unregisterReceiver(statusReceiver)
        cancelAutoReturn()
        // autoReturnPending is set only after the dashboard launched another app, so this delay
        // runs only when that launch hid the dashboard. The stored delay is clamped to 5..120
        // seconds: 3 gives 5000 ms, the default 20 gives 20000 ms, and 300 gives 120000 ms. The
        // flag is cleared first so a later stop does not reschedule. onStart cancels the task if
        // the dashboard comes back before it fires.
        if (autoReturnPending) {
            autoReturnPending = false
            if (Alerts.isAutoReturnDashboard(this)) {
                Alerts.migratePrefs(this)
                val delayMs = getSharedPreferences("obd_user_prefs", MODE_PRIVATE)
                    .getInt("auto_return_delay_sec", 20)
                    .coerceIn(5, 120) * 1000L
                autoReturnTask = DashboardTask(this, 2).also { mainHandler.postDelayed(it, delayMs) }
            }
        }
        super.onStop()
    }

    /**
     * Sees every touch before the views do. It classifies the gesture for the media bar, feeds the
     * theme swipe detector, then dispatches as usual so the views still get the event.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        val prefs = applicationContext.getSharedPreferences("media_bar_prefs", MODE_PRIVATE)
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                touchDownX = ev.x
                touchDownY = ev.y
            }
            MotionEvent.ACTION_UP -> {
                if (prefs.getBoolean("enabled", true)) {
                    val slop = ViewConfiguration.get(this).scaledTouchSlop.toFloat()
                    val dx = kotlin.math.abs(ev.x - touchDownX)
                    val dy = kotlin.math.abs(ev.y - touchDownY)
                    // The tests run in order. Example with a slop of 8 px, so edgeSlop is 16: 20
                    // px right and 5 px down falls to the first case and is left alone. 3 px and 4
                    // px is a tap and shows the bar. 10 px right and 30 px down is a vertical
                    // swipe and also shows it. Exactly 16 px right and 5 px down matches no case.
                    val edgeSlop = slop * 2f
                    // A mostly horizontal swipe is left to the gauge theme gesture.
                    when {
                        dx > edgeSlop && dx >= dy -> Unit
                        dx < edgeSlop && dy < edgeSlop -> showMediaBar()
                        dy > dx -> showMediaBar()
                    }
                }
            }
        }
        // The swipe detector is fed only while the drawer is closed and the gauges are not being
        // moved, so dragging the drawer or a gauge never reaches the gauge theme swipe.
        if (::binding.isInitialized && !binding.drawerLayout.isDrawerOpen(GravityCompat.START) &&
            !layoutController.isEditMode()
        ) {
            (gaugeThemeSwipe.detector.target as GestureDetector).onTouchEvent(ev)
        }
        return super.dispatchTouchEvent(ev)
    }

    /**
     * Another window or dialog taking focus can bring the bars back, so they are hidden again once
     * focus returns.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) hideSystemBars()
    }

    override fun onDestroy() {
        cancelAutoReturn()
        cancelMediaBarHide()
        // When onCreate finishes early for onboarding or permissions, Android goes straight to
        // onDestroy without onStart, onResume or onStop. pipaSession is then never assigned, so
        // this check is needed.
        if (::pipaSession.isInitialized) {
            pipaSession.cancelListening()
        }
        super.onDestroy()
    }

    /**
     * API 30 and up use the insets controller, where a swipe from the edge shows the bars for a
     * moment. Older versions set the deprecated immersive sticky flags on the decor view.
     */
    fun hideSystemBars() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // When insetsController is null, this branch hides nothing.
            window.insetsController?.let { controller ->
                controller.hide(WindowInsets.Type.statusBars() or WindowInsets.Type.navigationBars())
                controller.systemBarsBehavior =
                    WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
            }
        } else {
            @Suppress("DEPRECATION")
            window.decorView.systemUiVisibility = (
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_FULLSCREEN
                )
        }
    }

    /** Loads the gauge layout (DashboardTask 0) after the work already queued on the main thread. */
    fun postLayoutPass() {
        binding.gaugeCanvas.post(DashboardTask(this, 0))
    }

    /** Re-applies the slots; the gauges that need access stay hidden without it. */
    fun updateGaugeLayout() {
        // Without access, battery and gear are locked; with access, nothing is.
        layoutController.locked = if (hasPro(this)) emptySet() else setOf(GaugeId.BATTERY, GaugeId.GEAR)
        // Applying the current slots again is what puts the new locked set into effect.
        layoutController.applySlots(layoutController.slots)
    }

    /** Gauge edit mode: the gauges can be moved and resized; each change is saved at once. */
    fun toggleGaugeEditMode() {
        // Without access, edit mode never starts and the toast says why.
        if (!hasPro(this)) {
            Toast.makeText(this, R.string.pro_feature_locked, Toast.LENGTH_LONG).show()
            return
        }
        layoutController.setEditMode(!layoutController.isEditMode())
    }

    /**
     * With nothing pending it only resets the field. onStart, onStop and onDestroy all call it.
     */
    fun cancelAutoReturn() {
        autoReturnTask?.let { mainHandler.removeCallbacks(it) }
        autoReturnTask = null
    }

    /**
     * Called before each new hide task is posted and when the bar is turned off, so at most one
     * hide task stays queued.
     */
    fun cancelMediaBarHide() {
        mediaBarHideTask?.let { mainHandler.removeCallbacks(it) }
        mediaBarHideTask = null
    }

    /**
     * Only the confirm button has a listener, DashboardClickListener2 kind 8; cancel just closes
     * the dialog.
     */
    fun showFactoryResetDialog() {
        val builder = AlertDialogBuilder(this)
        builder.setTitle(R.string.factory_reset_title)
        builder.setMessage(R.string.factory_reset_message)
        builder.setPositiveButton(R.string.factory_reset_confirm, DashboardClickListener2(this, 8))
        builder.setNegativeButton(R.string.action_cancel, null)
        builder.show()
    }

    /**
     * GPS speed runs unless the speed source is OBD only, GPS speed is suspended or location
     * permission is missing; while it runs, the dashboard is drawn again on each fix (kind 13).
     */
    fun updateGpsSpeedListener() {
        val gpsDisabled = MathUtils.isObdOnlySpeedSource(this)
        var speed: Float? = null
        // All three conditions must hold; otherwise control falls to the end, where pickerListener
        // is set to null.
        if (!gpsDisabled && !AppHelpers.locationStarted && LocationUtils.hasLocationPermission(this)) {
            AppHelpers.pickerListener = DashboardCallback(this, 13)
            AppHelpers.startLocationTracking(this)
            val listener = AppHelpers.pickerListener
            if (listener != null) {
                // Only replay the last GPS speed if it is at most 4 seconds old.
                if (AppHelpers.lastLocationTime > 0L && System.currentTimeMillis() - AppHelpers.lastLocationTime <= 4000L) {
                    speed = AppHelpers.lastLocationAccuracy
                }
                // Primes the listener at once: the stored value when it is recent, else 0f. For
                // example, a value from 3000 ms ago is replayed, while one from 5000 ms ago, or
                // none at all (time 0), gives 0f.
                listener.transform(speed ?: 0f)
            }
            return
        }
        AppHelpers.pickerListener = null
    }

    /** After the speed source changed: the road background reads its speed from the new source. */
    fun updateFloatingWidget() {
        interactiveThemeController.refresh()
    }

    /** Display settings closed with a change: every setting it holds is applied again. */
    fun onDisplaySettingsChanged() {
        applyTheme()
        updateProUi()
        interactiveThemeController.refresh()
        postLayoutPass()
    }

    /**
     * True when the service reports CONNECTED, or when streaming is on and the snapshot holds at
     * least one reading. && binds tighter than ||, so streaming with an empty snapshot gives
     * false. Example: CONNECTING, streaming on and rpm 800 gives true.
     */
    fun isConnectedOrLive(snapshot: ObdSnapshot): Boolean {
        val state = Elm327ForegroundService.state
        // A null live value counts as not streaming.
        val streaming = dashboardViewModel.streaming.value == true
        return state == ConnectionState2.CONNECTED || streaming &&
            (snapshot.speed != null || snapshot.rpm != null || snapshot.coolantTemp != null ||
                snapshot.batteryVoltage != null || snapshot.gear != null || snapshot.fuelLevel != null)
    }

    /**
     * Tries four ways in turn: the saved activity key, a keyword search of launchable apps, a scan
     * of installed packages, then the system radio category. The first success sets
     * autoReturnPending; if all four fail, a dialog offers to pick an app.
     */
    fun openRadioApp() {
        val radioKey = applicationContext.getSharedPreferences("media_bar_prefs", MODE_PRIVATE)
            .getString("radio_activity_key", null)
        val launched: Boolean
        // A blank saved key is passed on as null.
        if (AppClassifier.launchAppByKey(this, radioKey?.takeUnless { it.isBlank() })) {
            launched = true
        } else {
            val packageManager = packageManager
            val ownPackage = packageName
            // The first match is saved as radio_activity_key, so the next call succeeds in the
            // first branch.
            val activities = AppClassifier.findLaunchableApps(packageManager, ownPackage, AppClassifier.radioKeywords, LaunchableFilter(4))
            if (activities.isNotEmpty()) {
                val radioActivity = activities.first() as app.core.ActivityTarget
                applicationContext.getSharedPreferences("media_bar_prefs", MODE_PRIVATE).edit()
                    .putString("radio_activity_key", radioActivity.componentName())
                    .apply()
                launched = AppClassifier.launchApp(this, radioActivity)
            } else {
                // LinkedHashSet keeps the known packages first, in their order, and drops the
                // duplicates found again by the two scans below.
                val candidates = LinkedHashSet<String>()
                candidates.addAll(RadioAppDetector.radioPackages)
                val launcherIntent = Intent("android.intent.action.MAIN")
                    .addCategory("android.intent.category.LAUNCHER")
                // Labels are lowercased with Locale.ROOT, so matching does not depend on the
                // device language.
                for (info in packageManager.queryIntentActivities(launcherIntent, PackageManager.MATCH_ALL)) {
                    val pkg = info.activityInfo.packageName
                    val label = info.loadLabel(packageManager).toString().lowercase(Locale.ROOT)
                    if (RadioAppDetector.isRadioApp(pkg, label, ownPackage)) {
                        candidates.add(pkg)
                    }
                }
                // The second scan looks at installed applications, whether or not they have a
                // launcher entry.
                for (info in packageManager.getInstalledApplications(PackageManager.GET_META_DATA)) {
                    val label = info.loadLabel(packageManager).toString().lowercase(Locale.ROOT)
                    if (RadioAppDetector.isRadioApp(info.packageName, label, ownPackage)) {
                        candidates.add(info.packageName)
                    }
                }
                // firstOrNull stops at the first package AppLauncher starts. That package is
                // stored as radio_pkg, which updateMediaLabels falls back on.
                val launchedPkg = candidates.toList().firstOrNull { AppLauncher.launch(this, it) }
                if (launchedPkg != null) {
                    applicationContext.getSharedPreferences("media_bar_prefs", MODE_PRIVATE).edit()
                        .putString("radio_pkg", launchedPkg)
                        .apply()
                    launched = true
                } else {
                    // Last resort: the system radio category.
                    val radioIntent = Intent("android.intent.action.MAIN")
                        .addCategory("android.intent.category.APP_RADIO")
                    // Checked first because startActivity throws when no activity handles the
                    // intent.
                    if (radioIntent.resolveActivity(packageManager) != null) {
                        // NEW_TASK opens the radio app in its own task.
                        radioIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        startActivity(radioIntent)
                        launched = true
                    } else {
                        launched = false
                    }
                }
            }
        }
        if (launched) {
            autoReturnPending = true
            return
        }
        // Reached only when nothing launched. The positive button goes to DashboardClickListener2
        // kind 6.
        val builder = AlertDialogBuilder(this)
        builder.setTitle(R.string.fm_radio_not_found)
        builder.setMessage(R.string.media_pick_radio_hint)
        builder.setPositiveButton(R.string.media_pick_radio_button, DashboardClickListener2(this, 6))
        builder.setNegativeButton(R.string.action_cancel, null)
        builder.show()
    }

    /**
     * Runs for every snapshot and also from applyTheme and updateProUi, so it must cope with
     * ObdSnapshot.EMPTY, where every reading is null.
     */
    fun renderSnapshot(snapshot: ObdSnapshot) {
        // Large mode follows the host heights, which change when gauges are resized.
        updateGaugeLargeMode()
        val connected = isConnectedOrLive(snapshot)
        val state = Elm327ForegroundService.state
        // The first match wins: connected, then connecting or reconnecting, then no readings at
        // all. Readings present with no link give the reconnecting text.
        statusText = when {
            connected -> getString(R.string.dashboard_connected_hint)
            state == ConnectionState2.CONNECTING || state == ConnectionState2.RECONNECTING ->
                getString(R.string.dashboard_connecting_hint)
            snapshot.speed == null && snapshot.rpm == null && snapshot.coolantTemp == null &&
                snapshot.batteryVoltage == null && snapshot.gear == null && snapshot.fuelLevel == null ->
                getString(R.string.dashboard_not_connected)
            else -> getString(R.string.dashboard_reconnecting_data)
        }

        val hasPro = hasPro(this)
        val view = gaugeViews
        val map = AppSettings.pidMap()
        // Evaluated once and shared by the gauges, banners, edge pulse and oil bars, so all of
        // them show the same result.
        val alerts = AlertEvaluator.evaluate(this, snapshot)

        view.batteryGauge.setConnected(connected)
        view.coolantGauge.setConnected(connected)
        view.speedGauge.setConnected(connected)
        view.rpmGauge.setConnected(connected)
        view.gearDisplay.setConnected(connected)

        ObdUtils.updateGauge(this, view.speedGauge, GaugeId.SPEED, map, snapshot, connected, alerts)
        ObdUtils.updateGauge(this, view.rpmGauge, GaugeId.RPM, map, snapshot, connected, alerts)
        ObdUtils.updateGauge(this, view.coolantGauge, GaugeId.COOLANT, map, snapshot, connected, alerts)
        ObdUtils.updateGauge(this, view.batteryGauge, GaugeId.BATTERY, map, snapshot, connected, alerts)

        // The gear slot may hold another PID. setGenericMode switches the display whenever it is
        // not the GEAR request.
        val gearItem = GaugePidRegistry.lookupRequest(this, GaugeId.GEAR)
        val gearValue = ObdPids.valueFromSnapshot(gearItem.pid, map, snapshot)
        val gearSpec = ObdPids.findSpec(gearItem.pid)
        view.gearDisplay.setTitle(getString(gearItem.labelRes))
        view.gearDisplay.setGenericMode(gearItem != ObdRequestItem.GEAR)
        // When not connected, the gear text is cleared. Text values show as is, and numbers are
        // formatted with their PID spec. Otherwise the display reports ECU support only when the
        // slot holds the GEAR reading.
        when {
            !connected -> {
                view.gearDisplay.setGearText(null)
                view.gearDisplay.setEcuSupportsGear(false)
            }
            gearValue is TextValue -> {
                view.gearDisplay.setGearText(gearValue.value)
                view.gearDisplay.setEcuSupportsGear(true)
            }
            gearValue is NumericValue && gearSpec != null -> {
                view.gearDisplay.setGearText(ObdPids.formatValue(this, gearSpec, gearValue.value))
                view.gearDisplay.setEcuSupportsGear(true)
            }
            else -> {
                view.gearDisplay.setGearText(null)
                view.gearDisplay.setEcuSupportsGear(gearItem == ObdRequestItem.GEAR && snapshot.gearAvailable)
            }
        }

        val banners = alertViews
        if (hasPro) {
            // A blank message hides its banner; battery WARN states show as warnings and CRIT
            // states as critical.
            ObdUtils.showAlertBanner(banners.bannerBattery, alerts.batteryMessage, when (alerts.batteryKind) {
                BatteryState.NORMAL -> AlertLevel.NORMAL
                BatteryState.LOW_WARN, BatteryState.HIGH_WARN -> AlertLevel.WARNING
                BatteryState.LOW_CRIT, BatteryState.HIGH_CRIT -> AlertLevel.CRITICAL
            })
            ObdUtils.showAlertBanner(banners.bannerCoolant, alerts.coolantMessage, alerts.coolantLevel)
            // One banner serves speed and fuel. A speed message wins; otherwise the fuel message
            // shows with the fuel level. For example, no speed message and a fuel message show the
            // fuel warning.
            ObdUtils.showAlertBanner(banners.bannerSpeed, alerts.speedMessage ?: alerts.fuelMessage,
                if (alerts.speedMessage != null) alerts.speedLevel else alerts.fuelLevel)
        } else {
            banners.bannerBattery.visibility = View.GONE
            banners.bannerCoolant.visibility = View.GONE
            banners.bannerSpeed.visibility = View.GONE
        }

        // The road background moves at the OBD speed; without one it falls back to GPS.
        val road = interactiveThemeController
        // Negative speeds are clamped to 0, and a null speed leaves manualSpeedKmh null.
        road.useManualSpeed = snapshot.speed != null
        road.manualSpeedKmh = snapshot.speed?.toFloat()?.coerceAtLeast(0f)

        if (hasPro) {
            // Any critical alert pulses the screen edge. updateOilBars tests the same condition
            // to hide the oil UI, so the two stay in step.
            binding.alertEdgePulse.visibility = if (hasCriticalAlert(alerts)) View.VISIBLE else View.GONE
            updateOilBars(alerts)
            // A null trip value falls back to ObdReading.EMPTY.
            updateTripStats(snapshot, dashboardViewModel.tripStats.value ?: ObdReading.EMPTY)
            updateNavButton()
            refreshMediaNote(this)
            updateMediaBarVisibility()
        } else {
            binding.alertEdgePulse.visibility = View.GONE
        }

        // Offline: the free version shows its offline notice; with access the connect prompt
        // shows until dismissed.
        binding.freeOfflineOverlay.visibility = if (!connected && !hasPro) View.VISIBLE else View.GONE
        binding.connectOverlay.visibility =
            if (!connected && hasPro && !connectOverlayDismissed) View.VISIBLE else View.GONE
        // The hint depends only on the link and the suppress flag, not on access.
        if (!connected && !offlineHintSuppressed) {
            binding.offlineHint.visibility = View.VISIBLE
        } else {
            binding.offlineHint.visibility = View.GONE
        }
        // The drawer status item picks up the statusText set at the top of this method.
        updateDrawerMenu()
        // The MIL lamp on the RPM gauge follows the trouble codes of the last read.
        ObdUtils.updateMilIndicator(gaugeViews.rpmGauge, AppSettings.dtcLive.value ?: emptyList<Any>())
    }

    /**
     * True when coolant, speed, rpm or fuel is CRITICAL, or the battery is in either critical
     * state. rpm counts here even though it has no banner.
     */
    fun hasCriticalAlert(alerts: DashboardAlerts): Boolean =
        alerts.coolantLevel == AlertLevel.CRITICAL ||
            alerts.speedLevel == AlertLevel.CRITICAL ||
            alerts.rpmLevel == AlertLevel.CRITICAL ||
            alerts.fuelLevel == AlertLevel.CRITICAL ||
            alerts.batteryKind == BatteryState.LOW_CRIT ||
            alerts.batteryKind == BatteryState.HIGH_CRIT

    fun showMediaBar() {
        val prefs = applicationContext.getSharedPreferences("media_bar_prefs", MODE_PRIVATE)
        // Returns without effect while the media bar is disabled or without access.
        if (!prefs.getBoolean("enabled", true) || !hasPro(this)) {
            return
        }
        // cancelMediaBarHide runs before the new post, so repeated calls leave only the newest
        // 5000 ms task queued.
        mediaBarShown = true
        updateMediaBarLayout()
        cancelMediaBarHide()
        mediaBarHideTask = DashboardTask(this, 1).also {
            mainHandler.postDelayed(it, 5_000L)
        }
    }

    fun showMediaSettingsDialog() {
        val view = layoutInflater.inflate(R.layout.dialog_media_settings, null)
        val textMusicCurrent = view.findViewById<TextView>(R.id.textMusicCurrent)
        val textRadioCurrent = view.findViewById<TextView>(R.id.textRadioCurrent)
        val textVideoCurrent = view.findViewById<TextView>(R.id.textVideoCurrent)
        val textNavCurrent = view.findViewById<TextView>(R.id.textNavCurrent)
        // The labels are filled before the buttons are wired. Each button passes its choice
        // number, 0 to 10, together with the same four label views.
        updateMediaLabels(this, textMusicCurrent, textRadioCurrent, textVideoCurrent, textNavCurrent)
        val buttons = listOf(
            R.id.btnPickMusicApp to 0,
            R.id.btnPresetWaze to 1,
            R.id.btnPresetSpotify to 2,
            R.id.btnPresetYoutube to 3,
            R.id.btnPresetLocal to 4,
            R.id.btnPickRadioApp to 5,
            R.id.btnBrowseLauncherRadio to 6,
            R.id.btnBrowseLauncherMusic to 7,
            R.id.btnPickVideoApp to 8,
            R.id.btnPickNavApp to 9,
            R.id.btnPresetMaps to 10,
        )
        for ((id, choice) in buttons) {
            view.findViewById<MaterialButton>(id).setOnClickListener(
                app.core.MediaAppPickerListener(this, textMusicCurrent, textRadioCurrent, textVideoCurrent, textNavCurrent, choice),
            )
        }
        val builder = AlertDialogBuilder(this)
        builder.setTitle(R.string.media_settings_title)
        builder.setView(view)
        // OK only closes the dialog; the choices take effect through the button listeners.
        builder.setPositiveButton(android.R.string.ok, null)
        builder.show()
    }

    fun showOilQuickChangeDialog() {
        val items = arrayOf<CharSequence>(
            getString(R.string.oil_engine_title),
            getString(R.string.oil_trans_title),
            getString(R.string.oil_quick_change_both),
        )
        val builder = AlertDialogBuilder(this)
        builder.setTitle(R.string.oil_quick_change_title)
        // The three items, engine, gearbox and both, in that order, go to DashboardClickListener2
        // kind 1.
        builder.setItems(items, DashboardClickListener2(this, 1))
        builder.setNegativeButton(R.string.action_cancel, null)
        builder.show()
    }

    fun toggleMediaBar() {
        val prefs = applicationContext.getSharedPreferences("media_bar_prefs", MODE_PRIVATE)
        // A missing flag means enabled, so the first toggle turns the bar off.
        val nextEnabled = !prefs.getBoolean("enabled", true)
        prefs.edit().putBoolean("enabled", nextEnabled).apply()
        if (nextEnabled) {
            showMediaBar()
        } else {
            // Turning off clears the shown flag and the pending hide before the layout pass hides
            // the bar.
            mediaBarShown = false
            cancelMediaBarHide()
            updateMediaBarLayout()
        }
        Toast.makeText(
            this,
            if (nextEnabled) R.string.media_bar_on else R.string.media_bar_off,
            Toast.LENGTH_SHORT,
        ).show()
    }

    fun updateDrawerMenu() {
        if (!::binding.isInitialized) return
        val menu = binding.navigationView.menu
        menu.findItem(R.id.drawer_status)?.title = statusText
        // Uses the view model's latest snapshot, or EMPTY when none. Connect and device selection
        // show only while offline, and disconnect only while connected.
        val connected = isConnected(this)
        menu.findItem(R.id.drawer_connect)?.isVisible = !connected
        menu.findItem(R.id.drawer_select_device)?.isVisible = !connected
        menu.findItem(R.id.drawer_disconnect)?.isVisible = connected
        menu.findItem(R.id.drawer_auto_return)?.title = getString(
            if (Alerts.isAutoReturnDashboard(this)) R.string.menu_auto_return_on else R.string.menu_auto_return_off,
        )
        menu.findItem(R.id.drawer_app_version)?.title = getString(R.string.dashboard_status_version, "2.57.1")
        // Null before the update manager exists or when it reports no update; then the plain check
        // title shows.
        val update = if (::appUpdateManager.isInitialized) appUpdateManager.availableUpdate() else null
        menu.findItem(R.id.drawer_check_update)?.title = update?.let { getString(R.string.menu_update_available, it.version) }
            ?: getString(R.string.menu_check_update)
    }

    fun updateGaugeLargeMode() {
        // Example: at density 2.0 the threshold is 280 px, so a 300 px host draws large and a 250
        // px host does not. The gear display is not included.
        val large = (140 * resources.displayMetrics.density).toInt()
        gaugeViews.speedGauge.setLarge(binding.hostSpeed.height >= large)
        gaugeViews.rpmGauge.setLarge(binding.hostRpm.height >= large)
        gaugeViews.coolantGauge.setLarge(binding.hostCoolant.height >= large)
        gaugeViews.batteryGauge.setLarge(binding.hostBattery.height >= large)
    }

    fun updateMediaBarVisibility() {
        val prefs = applicationContext.getSharedPreferences("media_bar_prefs", MODE_PRIVATE)
        // A disabled bar also drops the shown flag and any pending hide, so it stays hidden until
        // showMediaBar runs again.
        if (!prefs.getBoolean("enabled", true)) {
            mediaBarShown = false
            cancelMediaBarHide()
        }
        updateMediaBarLayout()
    }

    fun updateMediaBarText() {
        val mediaBar = binding.mediaBar
        // Labels are cut to 10 characters for music and 8 for video. A blank music label gets the
        // short default text.
        var musicLabel = getMediaAppLabel(this, getMusicApp(this)).take(10)
        if (musicLabel.isBlank()) {
            musicLabel = getString(R.string.media_music_short)
        }
        mediaBar.btnMusicPreferred.text = musicLabel
        val videoButton = mediaBar.btnVideoApp
        videoButton.visibility = View.VISIBLE
        val videoPkg = getVideoPackage(this)
        // A stored package that is no longer installed throws NameNotFoundException, and the
        // button falls back to the default video label.
        val videoLabel = videoPkg?.let { pkg ->
            try {
                packageManager.getApplicationLabel(packageManager.getApplicationInfo(pkg, 0)).toString()
            } catch (e: PackageManager.NameNotFoundException) {
                null
            }
        }
        videoButton.text = videoLabel?.take(8) ?: getString(R.string.media_video_short)
    }

    /**
     * Does nothing while the media bar is disabled, so the previous text stays.
     */
    fun updateNowPlaying(data: NowPlayingInfo?) {
        if (!applicationContext.getSharedPreferences("media_bar_prefs", MODE_PRIVATE)
                .getBoolean("enabled", true)
        ) {
            return
        }
        val nowPlaying = binding.mediaBar.mediaNowPlaying
        // A null or blank artist uses the title-only format, and null data shows the empty text.
        nowPlaying.text = data?.let {
            val artist = it.artist
            if (artist != null && !artist.isBlank()) {
                getString(R.string.media_now_playing_format, it.title, artist)
            } else {
                getString(R.string.media_now_playing_title_only, it.title)
            }
        } ?: getString(R.string.media_now_playing_empty)
        // isSelected is what lets a marquee TextView scroll; it is off when nothing is playing.
        nowPlaying.isSelected = data != null
    }

    fun updateOilBars(alerts: DashboardAlerts) {
        // Same condition as the edge pulse in renderSnapshot: while it holds, every oil bar,
        // panel and indicator is hidden.
        if (hasCriticalAlert(alerts)) {
            binding.oilVerticalBars.visibility = View.GONE
            binding.btnQuickOilChange.visibility = View.GONE
            binding.dashboardStatusBar.statusQuickOil.visibility = View.GONE
            return
        }
        val cockpit = AppSettings.isCockpitMode(this)
        // The current trip distance goes into each oil status.
        val sessionKm = AppSettings.currentTripStats().distanceKm
        var anyVisible = false
        for ((item, bar) in listOf(Item.ENGINE to binding.oilEngineVertical, Item.GEARBOX to binding.oilTransVertical)) {
            val status = VehicleUtils.buildOilStatus(this, item, sessionKm)
            // An oil without a recorded change hides its bar and does not count toward anyVisible.
            if (!status.active) {
                bar.visibility = View.GONE
                continue
            }
            bar.cockpitStyle = cockpit
            bar.barLabel.setText(if (item == Item.ENGINE) R.string.oil_engine_short else R.string.oil_trans_short)
            // Over the limit takes priority. Then no km or day warning means ok, and either
            // warning gives the warning colour.
            val color = getColor(
                when {
                    status.overLimit -> R.color.oil_life_overdue
                    !status.kmLow && !status.dayLow -> R.color.oil_life_ok
                    else -> R.color.gauge_warning
                },
            )
            bar.barFill.setBackgroundColor(color)
            // The overdue text replaces the number only when over the limit with nothing left.
            // Otherwise the count uses locale grouping, so 12345 shows as "12,345" in English.
            bar.kmTopText.text = if (status.overLimit && status.remainingKm <= 0) {
                getString(R.string.oil_km_overdue)
            } else {
                NumberFormat.getIntegerInstance().format(status.remainingKm)
            }
            bar.kmTopText.setTextColor(color)
            // Example: a lifePercent of 130 shows 100, and -5 shows 0.
            val percent = status.lifePercent.coerceIn(0, 100)
            if (cockpit) {
                bar.percentText.visibility = View.VISIBLE
                bar.percentText.text = getString(R.string.oil_life_percent, percent)
                bar.percentText.setTextColor(color)
            } else {
                bar.percentText.visibility = View.GONE
            }
            // The fill is sized after the track is measured, on the view's queue.
            bar.barTrack.post(DeferredViewAction(bar, percent, 0))
            bar.visibility = View.VISIBLE
            anyVisible = true
        }
        binding.oilVerticalBars.visibility = if (anyVisible) View.VISIBLE else View.GONE
        // In cockpit mode the status bar indicator stands in for the quick-change button. Only one
        // of the two is ever visible.
        binding.btnQuickOilChange.visibility = if (anyVisible && !cockpit) View.VISIBLE else View.GONE
        binding.dashboardStatusBar.statusQuickOil.visibility = if (anyVisible && cockpit) View.VISIBLE else View.GONE
    }

    /** The Pipa button shows with access while Pipa is switched on. */
    fun updateNavButton() {
        binding.btnPipa.visibility =
            if (hasPro(this) && VehicleProfileRepository.isPipaEnabled(this)) View.VISIBLE else View.GONE
    }

    fun showMediaNote(message: String?) {
        binding.pipaStatusChip.apply {
            // The note is hidden when blank, without access, or while Pipa is off.
            if (message.isNullOrBlank() || !hasPro(this@DashboardActivity) ||
                !VehicleProfileRepository.isPipaEnabled(this@DashboardActivity)
            ) {
                visibility = View.GONE
            } else {
                visibility = View.VISIBLE
                text = message
            }
        }
    }

    fun updateTripStats(snapshot: ObdSnapshot?, trip: ObdReading) {
        // Hidden without access or without a link; a null snapshot is tested as EMPTY.
        if (!hasPro(this) || !isConnectedOrLive(snapshot ?: ObdSnapshot.EMPTY)) {
            binding.tripStatsBar.visibility = View.GONE
            return
        }
        val distance = IndexMessages.formatDistance(this, trip.distanceKm)
        val odometer = VehicleUtils.readObdOdometer(this)
        // An unknown odometer reuses the fuel-unknown text.
        val total = odometer?.let { IndexMessages.formatDistance(this, it) } ?: getString(R.string.trip_stats_fuel_unknown)
        val fuel = snapshot?.fuelLevel?.let { pct -> MathUtils.formatFuel(this, pct) } ?: getString(R.string.trip_stats_fuel_unknown)
        // Example: 90 km over 5400000 ms is 1.5 h, so the average is 60. Zero time or zero
        // distance shows 0 with the speed unit for the unit system.
        val hours = trip.durationMs / 3_600_000f
        val speed = if (hours > 0f && trip.distanceKm > 0f) {
            MathUtils.formatSpeed(this, (trip.distanceKm / hours).roundToInt())
        } else {
            "0 ".plus(getString(if (Alerts.getUnitSystem(this) == UnitSystem.IMPERIAL) R.string.gauge_speed_unit_mph else R.string.gauge_speed_unit))
        }
        // The last argument is whole minutes: 5400000 ms gives 90.
        binding.tripStatsBar.text = getString(R.string.trip_stats_line, distance, total, fuel, speed, trip.durationMs / 60_000L)
        val fuelPct = snapshot?.fuelLevel
        val prefs = getSharedPreferences("obd_alert_thresholds", MODE_PRIVATE)
        // Thresholds are in percent, 20 and 10 by default. Example: 15 is a warning, 8 is critical
        // and null fuel stays normal. Critical is tested first, so it wins when both thresholds
        // match.
        val warnThr = prefs.getInt("fuel_warn", 20)
        val critThr = prefs.getInt("fuel_crit", 10)
        val severity = when {
            fuelPct != null && fuelPct <= critThr -> AlertLevel.CRITICAL
            fuelPct != null && fuelPct <= warnThr -> AlertLevel.WARNING
            else -> AlertLevel.NORMAL
        }
        binding.tripStatsBar.setTextColor(
            when (severity) {
                AlertLevel.CRITICAL -> getColor(R.color.status_expired)
                AlertLevel.WARNING -> getColor(R.color.status_warning)
                else -> getColor(R.color.gauge_text)
            },
        )
        binding.tripStatsBar.visibility = View.VISIBLE
    }

    /**
     * Inflates the drawer again only when access changed or the menu is empty. Then it applies
     * every pro-gated view again and renders the current snapshot.
     */
    fun updateProUi() {
        if (!::binding.isInitialized) return
        val hasPro = hasPro(this)
        val navigationView = binding.navigationView
        if (hasPro != lastProAccess || navigationView.menu.size() == 0) {
            lastProAccess = hasPro
            navigationView.menu.clear()
            navigationView.inflateMenu(if (hasPro) R.menu.dashboard_drawer else R.menu.dashboard_drawer_free)
            val menu = navigationView.menu
            // Titles of the items that open submenus act as section headers.
            val headers = LinkedHashSet<String>()
            for (index in 0 until menu.size()) {
                val item = menu.getItem(index)
                if (item.hasSubMenu()) {
                    item.title?.toString()?.let { headers.add(it) }
                }
            }
            // When the headers cannot be styled yet, a global-layout listener retries them.
            if (!AppHelpers.styleDrawerSections(navigationView, headers)) {
                navigationView.viewTreeObserver.addOnGlobalLayoutListener(NavigationLayoutListener(navigationView, headers))
            }
        }
        // Runs before the visibility changes below, and both branches end in the same refresh and
        // render.
        updateGaugeLayout()
        if (!hasPro) {
            binding.oilVerticalBars.visibility = View.GONE
            binding.btnQuickOilChange.visibility = View.GONE
            binding.dashboardStatusBar.statusQuickOil.visibility = View.GONE
            binding.mediaBar.root.visibility = View.GONE
            binding.tripStatsBar.visibility = View.GONE
            binding.pipaStatusChip.visibility = View.GONE
            binding.alertEdgePulse.visibility = View.GONE
            // Without access, the promo chip shows unless the stored upgrade banner setting hides
            // it.
            binding.proPromoChip.visibility = if (DashboardPrefs.isUpgradeBannerHidden(this)) View.GONE else View.VISIBLE
        } else {
            // With access, the gauges are laid out again so the unlocked gauges appear.
            postLayoutPass()
            updateMediaBarVisibility()
            binding.proPromoChip.visibility = View.GONE
        }
        updateNavButton()
        statusBarHelper.refresh()
        updateDrawerMenu()
        interactiveThemeController.refresh()
        renderSnapshot(dashboardViewModel.snapshot.value ?: ObdSnapshot.EMPTY)
    }

    /**
     * Background and gauge look. The lite look gives a plain background; otherwise day or night
     * follows display settings (auto: day from 6:00 to 17:59 when automatic day/night is on).
     */
    fun applyTheme() {
        // The plain look needs both access and the energy saver setting.
        val plainBackground = hasPro(this) && AppSettings.isEnergySaver(this)
        binding.gaugeCanvas.setBackgroundColor(0)
        binding.interactiveRoadBackground.alpha = if (plainBackground) 1.0f else 0.94f
        val color = if (!plainBackground && isDayLighting()) R.color.dashboard_bg_day else R.color.dashboard_bg
        binding.dashboardRoot.setBackgroundColor(getColor(color))
        ObdUtils.applyGaugeStyle(this, gaugeViews)
        updateCockpitLayout()
        // The render applies the new style to the values already shown.
        renderSnapshot(dashboardViewModel.snapshot.value ?: ObdSnapshot.EMPTY)
    }

    /**
     * Example in AUTO with automatic day/night on: at 17:30 the hour is 17, so day; at 18:05,
     * night. With it off, AUTO is always night.
     */
    fun isDayLighting(): Boolean {
        val key = getSharedPreferences("dashboard_presentation", MODE_PRIVATE).getString("cockpit_theme", null)
        // A missing or unknown key falls back to AUTO.
        return when (DayNightMode.entries.firstOrNull { it.key == key } ?: DayNightMode.AUTO) {
            DayNightMode.DAY -> true
            DayNightMode.NIGHT -> false
            DayNightMode.AUTO -> Alerts.isAutoDayNight(this) &&
                Calendar.getInstance().get(Calendar.HOUR_OF_DAY) in 6..17
        }
    }

    fun updateCockpitLayout() {
        val cockpit = AppSettings.isCockpitMode(this)
        val plainBackground = hasPro(this) && AppSettings.isEnergySaver(this)
        val backdrop = binding.cockpitBackdrop
        if (cockpit && !plainBackground) {
            // Reads the same key as isDayLighting, but AUTO here follows the system night mode
            // instead of the clock, so the two can differ.
            val key = getSharedPreferences("dashboard_presentation", MODE_PRIVATE).getString("cockpit_theme", null)
            // AUTO follows the system night mode.
            val day = when (DayNightMode.entries.firstOrNull { it.key == key } ?: DayNightMode.AUTO) {
                DayNightMode.DAY -> true
                DayNightMode.NIGHT -> false
                DayNightMode.AUTO ->
                    (resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) != Configuration.UI_MODE_NIGHT_YES
            }
            backdrop.setBackgroundResource(
                if (day) R.drawable.bg_dashboard_cockpit_gradient_day else R.drawable.bg_dashboard_cockpit_gradient_night,
            )
        }
        backdrop.visibility = if (cockpit && !plainBackground) View.VISIBLE else View.GONE
        binding.gaugeClusterRing.visibility = if (cockpit) View.VISIBLE else View.GONE
        binding.cockpitLabelGear.visibility = if (cockpit) View.VISIBLE else View.GONE
        // The battery label also needs access.
        binding.cockpitLabelBattery.visibility = if (cockpit && hasPro(this)) View.VISIBLE else View.GONE
        binding.oilEngineVertical.cockpitStyle = cockpit
        binding.oilTransVertical.cockpitStyle = cockpit
        // Before the first render sets a title, the blank value falls back to the default gear
        // label.
        var title = gaugeViews.gearDisplay.title
        if (title.isBlank()) {
            title = getString(R.string.gauge_gear_label)
        }
        binding.cockpitLabelGear.text = title
        binding.cockpitLabelBattery.text = getString(R.string.gauge_battery_label)
    }

    fun updateMediaBarLayout() {
        val prefs = applicationContext.getSharedPreferences("media_bar_prefs", MODE_PRIVATE)
        // All three must hold for the bar to show.
        val shown = prefs.getBoolean("enabled", true) && mediaBarShown && hasPro(this)
        binding.mediaBar.root.visibility = if (shown) View.VISIBLE else View.GONE
        // While the bar is shown, the trip line sits above it; otherwise 6 dp from the bottom.
        val tripNoteMarginPx = if (shown) {
            resources.getDimensionPixelSize(R.dimen.media_bar_bottom_margin)
        } else {
            (6 * resources.displayMetrics.density).toInt()
        }
        (binding.tripStatsBar.layoutParams as FrameLayout.LayoutParams).bottomMargin = tripNoteMarginPx
        if (shown) {
            // Raised each time it shows, since other views may have been brought above it since.
            binding.mediaBar.root.bringToFront()
        }
    }

    companion object {

        /**
         * Marked volatile, so reads from other threads see the latest write. onStart sets it and
         * onStop clears it.
         */
        @Volatile
        @JvmField
        var isVisible = false

        /** Drawer items open without access; every other item needs it. */
        @JvmField
        val drawerItemIds: Set<Int> = setOf(
            R.id.drawer_status,
            R.id.drawer_connect,
            R.id.drawer_disconnect,
            R.id.drawer_select_device,
            R.id.drawer_subscription,
            R.id.drawer_permissions,
            R.id.drawer_check_update,
            R.id.drawer_privacy,
            R.id.drawer_terms,
            R.id.menu_connect,
            R.id.menu_select_device,
            R.id.menu_disconnect,
        )

        /** The pro gate: the unlock check and the access flag (in memory, else stored, else off). */
        @JvmStatic
        fun hasPro(context: Context): Boolean = VehicleProfileRepository.hasProAccess(context)

        /**
         * Tests the view model's latest snapshot, or EMPTY when none.
         */
        @JvmStatic
        fun isConnected(activity: DashboardActivity): Boolean =
            activity.isConnectedOrLive(activity.dashboardViewModel.snapshot.value ?: ObdSnapshot.EMPTY)

        @JvmStatic
        fun updateMediaLabels(
            activity: DashboardActivity,
            textMusicCurrent: TextView,
            textRadioCurrent: TextView,
            textVideoCurrent: TextView,
            textNavCurrent: TextView,
        ) {
            // Each label falls back step by step. The radio label tries the saved activity key,
            // then the saved package, then the not-set text.
            textMusicCurrent.text = getMediaAppLabel(activity, getMusicApp(activity))
            val prefs = activity.applicationContext.getSharedPreferences("media_bar_prefs", Context.MODE_PRIVATE)
            val radioKey = prefs.getString("radio_activity_key", null)
            val radioLabel = AppClassifier.getAppLabel(activity, radioKey?.takeUnless { it.isBlank() })
                ?: prefs.getString("radio_pkg", null)?.takeUnless { it.isBlank() }?.let { appLabel(activity, it) }
                ?: activity.getString(R.string.media_not_set)
            textRadioCurrent.text = radioLabel

            textVideoCurrent.text = getVideoPackage(activity)?.let { appLabel(activity, it) }
                ?: activity.getString(R.string.media_video_not_set)

            val navKey = prefs.getString("nav_app", null)
            // An unknown or missing nav_app name falls back to the GOOGLE_MAPS entry.
            val navApp = NavApp.entries.firstOrNull { it.name == navKey } ?: NavApp.GOOGLE_MAPS
            textNavCurrent.text = when (navApp) {
                NavApp.GOOGLE_MAPS -> activity.getString(R.string.media_nav_maps)
                NavApp.WAZE -> activity.getString(R.string.media_nav_waze)
                // CUSTOM shows the stored package's label, or a generic text when the package is
                // blank or not installed.
                NavApp.CUSTOM -> prefs.getString("nav_custom_pkg", null)?.takeUnless { it.isBlank() }
                    ?.let { appLabel(activity, it) }
                    ?: activity.getString(R.string.media_nav_custom)
            }
        }

        /** The installed app's label, or null when the package is gone. */
        fun appLabel(activity: DashboardActivity, pkg: String): String? =
            try {
                val packageManager = activity.packageManager
                packageManager.getApplicationLabel(packageManager.getApplicationInfo(pkg, 0)).toString()
            } catch (_: PackageManager.NameNotFoundException) {
                null
            }

        @JvmStatic
        fun saveMediaSettings(
            activity: DashboardActivity,
            textMusicCurrent: TextView,
            textRadioCurrent: TextView,
            textVideoCurrent: TextView,
            textNavCurrent: TextView,
        ) {
            // Refreshes the dialog labels and the media bar buttons from the stored settings, then
            // confirms with a toast.
            updateMediaLabels(activity, textMusicCurrent, textRadioCurrent, textVideoCurrent, textNavCurrent)
            activity.updateMediaBarText()
            Toast.makeText(activity, R.string.media_saved, Toast.LENGTH_SHORT).show()
        }

        @JvmStatic
        fun refreshMediaNote(activity: DashboardActivity) {
            // Passes the view model's current note on; showMediaNote hides the chip when the note
            // is blank or gated.
            activity.showMediaNote(activity.dashboardViewModel.noteText.value)
        }
    }
}

/** The connection hint: bind looks it up (textConnectionHint) but keeps no field for it. */
private val ActivityDashboardBinding.offlineHint: TextView
    get() = root.findViewById(R.id.textConnectionHint)
