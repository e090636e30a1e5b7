package com.veltaria.app

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.view.WindowInsets
import android.view.WindowInsetsController
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast
import androidx.activity.viewModels
import androidx.core.view.GravityCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import com.veltaria.app.databinding.ActivityDashboardBinding
import com.veltaria.app.maintenance.OilVerticalLifeBarView
import com.veltaria.app.obd.Elm327ForegroundService
import com.google.android.material.button.MaterialButton
import java.text.NumberFormat
import java.util.Calendar
import java.util.Locale
import kotlinx.coroutines.launch
import app.core.ActivityFilter
import app.core.ActivityHost
import app.core.AlertLevel
import app.core.AlertSummary
import app.core.AlertViews
import app.core.AppEvents
import app.core.AppLauncher
import app.core.AppSettings
import app.core.AppUpdateManager
import app.core.CockpitTheme
import app.core.ConnectionState2
import app.core.DashboardAction
import app.core.DashboardBindings
import app.core.DashboardCallback
import app.core.DashboardClickListener
import app.core.DashboardDialogListener
import app.core.DashboardDrawerListener
import app.core.DashboardListener
import app.core.DashboardLongClickListener
import app.core.DashboardPrefs
import app.core.DashboardReceiver
import app.core.DashboardTask
import app.core.DashboardUi
import app.core.DashboardViewModel
import app.core.AlertDialogBuilder
import app.core.DisplayUtils
import app.core.DrawerHeaderLayoutListener
import app.core.GaugeHostController
import app.core.GaugeId
import app.core.GaugeMetric
import app.core.GaugeSlots
import app.core.GaugeThemeSwipe
import app.core.getMediaAppLabel
import app.core.getMusicApp
import app.core.getVideoPackage
import app.core.GaugeViews
import app.core.GestureDetectorWrapper
import app.core.GpsSpeed
import app.core.HelperClickListener
import app.core.LayoutRunnable
import app.core.LifecycleHelper
import app.core.LocationPermission
import app.core.MediaBarClickListener
import app.core.MediaSettingsClickListener
import app.core.NavApp
import app.core.NowPlayingInfo
import app.core.NumericValue
import app.core.ObdSnapshot
import app.core.OilBarProgressRunnable
import app.core.OilLife
import app.core.OilType
import app.core.PidCatalog
import app.core.PidValues
import app.core.PipaSession
import app.core.ProAccess
import app.core.RadioApps
import app.core.RadioPackages
import app.core.ResultContract
import app.core.RoadBackgroundController
import app.core.SpeedUtils
import app.core.StatusBarHelper
import app.core.SwipeGestureListener
import app.core.TextValue
import app.core.TripStats
import app.core.UnitSystem
import app.core.UserPrefs
import app.core.VoltageStatus

/**
 * Main dashboard screen. It binds gauges, alerts, oil bars, the media bar and the drawer to
 * view-model updates, and gates pro-only views on billing state.
 */
class DashboardActivity : ActivityHost() {
    lateinit var binding: ActivityDashboardBinding
    val viewModel: DashboardViewModel by viewModels()
    lateinit var lifecycleHelper: LifecycleHelper
    lateinit var gaugeViews: GaugeViews
    lateinit var alertViews: AlertViews
    lateinit var gaugeHosts: GaugeHostController
    var statusText: String = ""
    var autoReturnPending = false
    val mainHandler = Handler(Looper.getMainLooper())
    var autoReturnTask: DashboardTask? = null
    var mediaBarHideTask: DashboardTask? = null
    var mediaBarShown = false
    var touchDownX = 0f
    var touchDownY = 0f
    var touchConsumed = false
    lateinit var pipaSession: PipaSession
    lateinit var engineOilBar: OilVerticalLifeBarView
    lateinit var transOilBar: OilVerticalLifeBarView
    lateinit var appUpdateManager: AppUpdateManager
    lateinit var statusBarHelper: StatusBarHelper
    var roadBackgroundController: RoadBackgroundController? = null
    lateinit var gaugeThemeSwipe: GaugeThemeSwipe

    var offlineHintSuppressed = false
    var lastProAccess = true

    /**
     * registerForActivityResult must be called before the activity reaches STARTED. As property
     * initializers, these launchers register at construction.
     */
    val setupLauncher = registerForActivityResult(ResultContract(3), DashboardListener(this, 1))

    val appPickerLauncher = registerForActivityResult(ResultContract(0), DashboardListener(this, 2))

    val statusReceiver = DashboardReceiver(1, this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        UserPrefs.ensureDefaults(this)
        // Each setup gate finishes the activity and returns before inflation. After that return,
        // binding and every lateinit view field stay unset.
        if (!getSharedPreferences("obd_user_prefs", MODE_PRIVATE).getBoolean("onboarding_done", false)) {
            startActivity(Intent(this, OnboardingActivity::class.java))
            finish()
            return
        }
        UserPrefs.ensureDefaults(this)
        if (!getSharedPreferences("obd_user_prefs", MODE_PRIVATE).getBoolean("permissions_setup_done", false)) {
            startActivity(Intent(this, PermissionsActivity::class.java).putExtra("setup_wizard", true))
            finish()
            return
        }

        binding = ActivityDashboardBinding.inflate(layoutInflater)
        setContentView(binding.root)
        lifecycleHelper = LifecycleHelper(this, null)
        pipaSession = PipaSession(this, DashboardAction(this, 3), DashboardAction(this, 0))
        // Keeps the screen on while this window is visible.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        DisplayUtils.applyEdgeToEdge(this)
        hideSystemBars()

        binding.batteryHost.setGaugeId(GaugeId.BATTERY)
        binding.gearHost.setGaugeId(GaugeId.GEAR)
        binding.coolantHost.setGaugeId(GaugeId.COOLANT)
        binding.speedHost.setGaugeId(GaugeId.SPEED)
        binding.rpmHost.setGaugeId(GaugeId.RPM)
        gaugeHosts = GaugeHostController(
            binding.gaugeContainer,
            mapOf(
                GaugeId.BATTERY to binding.batteryHost,
                GaugeId.GEAR to binding.gearHost,
                GaugeId.COOLANT to binding.coolantHost,
                GaugeId.SPEED to binding.speedHost,
                GaugeId.RPM to binding.rpmHost,
            ),
        )
        gaugeViews = GaugeViews(
            binding.batteryGauge,
            binding.gearDisplay,
            binding.coolantGauge,
            binding.speedGauge,
            binding.rpmGauge,
        )
        alertViews = AlertViews(
            binding.alertBattery,
            binding.alertCoolant,
            binding.alertFuel,
        )
        DashboardBindings.applyGaugeStyle(this, gaugeViews)

        binding.rpmGauge.setOnMilClickListener(DashboardAction(this, 1))
        DashboardBindings.applyRpmMarkers(gaugeViews.rpmGauge, PidValues.rpmMarkers())

        engineOilBar = binding.engineOilBar
        transOilBar = binding.transOilBar

        binding.oilBarsPanel.setOnClickListener(DashboardClickListener(this, 0))
        binding.statusBar.oilIndicator.setOnClickListener(DashboardClickListener(this, 1))

        applyDashboardTheme()
        updateCockpitLayout()
        // Forced left-to-right so the gauge order does not flip in right-to-left locales.
        binding.gaugeContainer.layoutDirection = View.LAYOUT_DIRECTION_LTR

        val isFirstVisit = UserPrefs.applyAutoLiteMode(this)

        postLayoutPass()

        binding.menuButton.setOnClickListener(DashboardClickListener(this, 2))
        binding.navButton.setOnClickListener(DashboardClickListener(this, 3))

        val pipaPrefs = applicationContext.getSharedPreferences("pipa_prefs", MODE_PRIVATE)
        // This runs once: it turns hands_free off and records the flag, so later user changes are
        // not overwritten.
        if (!pipaPrefs.getBoolean("migrated_button_only_v2", false)) {
            pipaPrefs.edit()
                .putBoolean("hands_free", false)
                .putBoolean("migrated_button_only_v2", true)
                .apply()
        }

        val mediaBar = binding.mediaBar
        mediaBar.radioButton.setOnClickListener(DashboardClickListener(this, 5))
        mediaBar.spotifyButton.setOnClickListener(DashboardClickListener(this, 7))
        mediaBar.youtubeButton.setOnClickListener(DashboardClickListener(this, 8))
        mediaBar.localButton.setOnClickListener(DashboardClickListener(this, 9))
        mediaBar.launcherButton.setOnClickListener(DashboardClickListener(this, 10))
        mediaBar.prevButton.setOnClickListener(MediaBarClickListener(this, 0, mediaBar))
        mediaBar.playPauseButton.setOnClickListener(DashboardClickListener(this, 11))
        mediaBar.nextButton.setOnClickListener(DashboardClickListener(this, 12))
        mediaBar.mediaIcon.apply {
            setOnClickListener(DashboardClickListener(this@DashboardActivity, 13))
            visibility = View.VISIBLE
        }
        mediaBar.musicButton.apply {
            setOnClickListener(DashboardClickListener(this@DashboardActivity, 14))
            setOnLongClickListener(DashboardLongClickListener(this@DashboardActivity, 0))
        }
        mediaBar.videoButton.setOnClickListener(DashboardClickListener(this, 6))
        updateMediaBarVisibility()
        updateMediaBarText()
        // Each bringToFront call puts that view above the ones before it, so the status bar ends
        // on top of this group.
        binding.mediaBar.root.bringToFront()
        binding.navButton.bringToFront()
        binding.menuButton.bringToFront()
        binding.statusBar.root.bringToFront()

        statusBarHelper = StatusBarHelper(
            this,
            binding.statusBar.timeText,
            binding.statusBar.dateText,
            binding.statusBar.infoText,
        )
        val helper = statusBarHelper
        helper.tapTarget.setOnClickListener(HelperClickListener(4, helper))
        helper.refresh()

        roadBackgroundController = RoadBackgroundController(
            this,
            binding.roadBackground,
            DashboardCallback(this, 9),
        )
        val swipe = GaugeThemeSwipe()
        swipe.onSwipe = DashboardCallback(this, 10)
        // The swipe must travel four touch slops before it counts. A scaledTouchSlop of 24 px
        // gives a 96 px threshold, twice the 2× slop the media bar tap test in dispatchTouchEvent
        // uses.
        swipe.threshold = ViewConfiguration.get(this).scaledTouchSlop * 4.0f
        swipe.detector = GestureDetectorWrapper(this, SwipeGestureListener(swipe))
        gaugeThemeSwipe = swipe

        appUpdateManager = AppUpdateManager(this)
        val updates = appUpdateManager
        updates.updateButton = binding.updateButton
        binding.updateButton.setOnClickListener(HelperClickListener(0, updates))
        updates.updateBadge()
        binding.updateButton.bringToFront()
        appUpdateManager.checkForUpdates()

        binding.navigationView.setNavigationItemSelectedListener(DashboardListener(this, 0))
        binding.drawerLayout.addDrawerListener(DashboardDrawerListener(this, 0))
        updateDrawerMenu()
        binding.settingsButton.setOnClickListener(DashboardClickListener(this, 16))
        binding.profileButton.setOnClickListener(DashboardClickListener(this, 17))
        binding.pipaButton.setOnClickListener(DashboardClickListener(this, 15))
        binding.pipaButton.setOnLongClickListener(DashboardLongClickListener(this, 1))
        binding.infoButton.setOnClickListener(DashboardClickListener(this, 4))
        updateProUi()
        roadBackgroundController?.start()
        if (isFirstVisit && UserPrefs.shouldShowAutoLiteHint(this)) {
            applicationContext.getSharedPreferences("auto_lite_mode", MODE_PRIVATE)
                .edit()
                .putBoolean("hint_shown", true)
                .apply()
            Toast.makeText(this, R.string.auto_lite_mode_hint, Toast.LENGTH_LONG).show()
        }
        UserPrefs.onDashboardCreated(this)

        lifecycleScope.launch { updateProUi() }
        DashboardBindings.startBackgroundTasks(this)

        viewModel.snapshot.observe(this, Observer(DashboardCallback(this, 0)))
        viewModel.nowPlaying.observe(this, Observer(DashboardCallback(this, 1)))
        viewModel.streaming.observe(this, Observer(DashboardCallback(this, 2)))
        viewModel.tripStats.observe(this, Observer(DashboardCallback(this, 3)))
        viewModel.tripTab.observe(this, Observer(DashboardCallback(this, 4)))
        viewModel.profileMode.observe(this, Observer(DashboardCallback(this, 5)))
        viewModel.noteText.observe(this, Observer(DashboardCallback(this, 6)))
        viewModel.finishedTrip.observe(this, Observer(DashboardCallback(this, 7)))
        AppEvents.messages.observe(this, Observer(DashboardCallback(this, 8)))
    }

    override fun onStart() {
        super.onStart()
        cancelAutoReturn()
        // Volatile, so reads from other threads see the latest value. It is true from onStart
        // until onStop.
        isVisible = true
        val filter = IntentFilter("com.veltaria.app.obd.ACTION_STATUS")
        // From Android 13, a runtime receiver is registered with an export flag.
        // RECEIVER_NOT_EXPORTED limits it to broadcasts sent from inside this app. Older releases
        // take the two-argument form.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(statusReceiver, filter, Context.RECEIVER_NOT_EXPORTED)
        } else {
            @Suppress("UnspecifiedRegisterReceiverFlag")
            registerReceiver(statusReceiver, filter)
        }
    }

    override fun onResume() {
        super.onResume()
        if (::appUpdateManager.isInitialized) {
            appUpdateManager.refresh()
        }
        statusBarHelper.refresh()
        updateGpsSpeedListener()
        roadBackgroundController?.start()
        lifecycleScope.launch { updateDrawerMenu() }
    }

    override fun onStop() {
        isVisible = false
        // The GPS listener is cleared while stopped. onResume installs it again through
        // updateGpsSpeedListener.
        GpsSpeed.listener = null
        val helper = statusBarHelper
        helper.handler.removeCallbacks(helper.tickRunnable)
        // The frame callback is removed and the timestamp reset to 0, so the next start does not
        // use a frame time from before the stop.
        roadBackgroundController?.let { road ->
            road.running = false
            road.choreographer.removeFrameCallback(road.frameCallback)
            road.lastFrameNanos = 0L
        }
        // This must stay paired with the registration in onStart. unregisterReceiver throws
        // IllegalArgumentException for a receiver that is not registered.
        unregisterReceiver(statusReceiver)
        // Any earlier task is removed first, so at most one delayed task is ever pending.
        cancelAutoReturn()
        // autoReturnPending is set only after openRadioApp launches another app, so this delay
        // runs only when that launch hid the dashboard. The stored delay is clamped to 5..120
        // seconds: 3 gives 5000 ms, the default 20 gives 20000 ms, and 300 gives 120000 ms. The
        // flag is cleared first so a later stop does not reschedule. onStart cancels the task if
        // the dashboard comes back before it fires.
        if (autoReturnPending) {
            autoReturnPending = false
            if (UserPrefs.isAutoReturnEnabled(this)) {
                UserPrefs.ensureDefaults(this)
                val delayMs = getSharedPreferences("obd_user_prefs", MODE_PRIVATE)
                    .getInt("auto_return_delay_sec", 20)
                    .coerceIn(5, 120) * 1000L
                autoReturnTask = DashboardTask(this, 2).also { mainHandler.postDelayed(it, delayMs) }
            }
        }
        super.onStop()
    }

    /**
     * Every touch passes here before any child view, and super is always called at the end, so
     * children still get the event. Only ACTION_UP acts. A tap (both moves under 2× slop) or a
     * mostly vertical move shows the media bar. A horizontal move past 2× slop is left alone.
     * Example with slop 16 px: edgeSlop is 32, so dx 5 / dy 5 shows the bar, dx 10 / dy 50 shows
     * it, and dx 40 / dy 10 does nothing.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        val prefs = applicationContext.getSharedPreferences("media_bar_prefs", MODE_PRIVATE)
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                touchDownX = ev.x
                touchDownY = ev.y
                touchConsumed = false
            }
            MotionEvent.ACTION_MOVE -> Unit
            MotionEvent.ACTION_UP -> {
                val enabled = prefs.getBoolean("enabled", true)
                if (enabled && !touchConsumed) {
                    val slop = ViewConfiguration.get(this).scaledTouchSlop.toFloat()
                    val dx = kotlin.math.abs(ev.x - touchDownX)
                    val dy = kotlin.math.abs(ev.y - touchDownY)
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
        val swipe = gaugeThemeSwipe
        val onTap = DashboardAction(this, 2)
        // The swipe detector is fed only while the drawer is closed, so dragging the drawer never
        // reaches the gauge theme swipe.
        if (!binding.drawerLayout.isDrawerOpen(GravityCompat.START)) {
            swipe.onTap = onTap
            swipe.detector.gestureDetector.onTouchEvent(ev)
        }
        return super.dispatchTouchEvent(ev)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Bars shown by a swipe or a dialog are hidden again whenever focus returns.
        if (hasFocus) hideSystemBars()
    }

    override fun onDestroy() {
        cancelAutoReturn()
        cancelMediaBarHide()
        // When onCreate finishes early for onboarding or permissions, Android goes straight to
        // onDestroy without onStart, onResume or onStop. pipaSession is then never assigned, so
        // this check is needed. The two cancel calls only touch nullable fields and need no guard.
        if (::pipaSession.isInitialized) {
            pipaSession.release()
        }
        super.onDestroy()
    }

    fun hideSystemBars() {
        // From Android 11 the insets controller hides the bars, and a swipe shows them only
        // briefly. Older releases use the sticky immersive flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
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

    fun postLayoutPass() {
        // Posted rather than run inline, so it runs after the work already queued on the main
        // thread.
        binding.gaugeContainer.post(DashboardTask(this, 0))
    }

    fun cancelAutoReturn() {
        autoReturnTask?.let { mainHandler.removeCallbacks(it) }
        autoReturnTask = null
    }

    fun cancelMediaBarHide() {
        mediaBarHideTask?.let { mainHandler.removeCallbacks(it) }
        mediaBarHideTask = null
    }

    fun showFactoryResetDialog() {
        val builder = AlertDialogBuilder(this)
        builder.setTitle(R.string.factory_reset_title)
        builder.setMessage(R.string.factory_reset_message)
        builder.setPositiveButton(R.string.factory_reset_confirm, DashboardDialogListener(this, 8))
        builder.setNegativeButton(R.string.action_cancel, null)
        builder.show()
    }

    fun updateGpsSpeedListener() {
        val gpsDisabled = SpeedUtils.isGpsSpeedDisabled(this)
        var speed: Float? = null
        if (!gpsDisabled && !GpsSpeed.suspended && LocationPermission.isGranted(this)) {
            GpsSpeed.listener = DashboardCallback(this, 13)
            GpsSpeed.start(this)
            // The listener is read back after start() and fed only if it is still set. A speed is
            // replayed only if the last fix is at most 4 s old: 3 s gives the stored speed, and 5
            // s or never (time 0) gives 0. This keeps the gauge from showing an old speed as
            // current.
            val listener = GpsSpeed.listener
            if (listener != null) {
                // Only replay the last GPS speed if it is at most 4 seconds old.
                if (GpsSpeed.lastUpdateTime > 0L && System.currentTimeMillis() - GpsSpeed.lastUpdateTime <= 4000L) {
                    speed = GpsSpeed.lastSpeed
                }
                listener.onSpeed(speed ?: 0f)
            }
            return
        }
        // When GPS speed is disabled, suspended or lacks location permission, no listener stays
        // installed.
        GpsSpeed.listener = null
    }

    fun isConnectedOrLive(snapshot: ObdSnapshot): Boolean {
        val state = Elm327ForegroundService.state
        val streaming = viewModel.streaming.value == true
        // Precedence matters here: && binds tighter than ||, so this is CONNECTED || (streaming &&
        // any of the six values is non-null). A CONNECTED state counts even when every value is
        // null.
        return state == ConnectionState2.CONNECTED || streaming &&
            (snapshot.speed != null || snapshot.rpm != null || snapshot.coolantTemp != null ||
                snapshot.batteryVoltage != null || snapshot.gear != null || snapshot.fuelLevel != null)
    }

    fun openRadioApp() {
        val radioKey = applicationContext.getSharedPreferences("media_bar_prefs", MODE_PRIVATE)
            .getString("radio_activity_key", null)
        val launched: Boolean
        // The lookup falls back in order: the saved activity key (blank counts as none), the first
        // known radio activity (saved as the new key), then candidate packages, then the system
        // APP_RADIO category, and finally a picker dialog.
        if (RadioApps.launchByKey(this, radioKey?.takeUnless { it.isBlank() })) {
            launched = true
        } else {
            val packageManager = packageManager
            val ownPackage = packageName
            val activities = RadioApps.findActivities(packageManager, ownPackage, RadioApps.knownActivities, ActivityFilter(4))
            if (activities.isNotEmpty()) {
                val radioActivity = activities.first()
                applicationContext.getSharedPreferences("media_bar_prefs", MODE_PRIVATE).edit()
                    .putString("radio_activity_key", radioActivity.key())
                    .apply()
                launched = RadioApps.launch(this, radioActivity)
            } else {
                // LinkedHashSet keeps known packages first, then launcher matches, then
                // installed-app matches, and drops repeats.
                val candidates = LinkedHashSet<String>()
                candidates.addAll(RadioPackages.knownPackages)
                val launcherIntent = Intent("android.intent.action.MAIN")
                    .addCategory("android.intent.category.LAUNCHER")
                // From Android 11, these queries return only packages visible to this app.
                for (info in packageManager.queryIntentActivities(launcherIntent, PackageManager.MATCH_ALL)) {
                    val pkg = info.activityInfo.packageName
                    val label = info.loadLabel(packageManager).toString().lowercase(Locale.ROOT)
                    if (RadioPackages.isRadioCandidate(pkg, label, ownPackage)) {
                        candidates.add(pkg)
                    }
                }
                for (info in packageManager.getInstalledApplications(PackageManager.GET_META_DATA)) {
                    val label = info.loadLabel(packageManager).toString().lowercase(Locale.ROOT)
                    if (RadioPackages.isRadioCandidate(info.packageName, label, ownPackage)) {
                        candidates.add(info.packageName)
                    }
                }
                // Candidates are tried in set order, and the search stops at the first package
                // that launches. Only that package is saved as radio_pkg.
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
                    // resolveActivity is checked first so startActivity never meets an
                    // unresolvable intent.
                    if (radioIntent.resolveActivity(packageManager) != null) {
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
            // Marks the hand-off so the next onStop schedules the delayed task.
            autoReturnPending = true
            return
        }
        val builder = AlertDialogBuilder(this)
        builder.setTitle(R.string.fm_radio_not_found)
        builder.setMessage(R.string.media_pick_radio_hint)
        builder.setPositiveButton(R.string.media_pick_radio_button, DashboardDialogListener(this, 6))
        builder.setNegativeButton(R.string.action_cancel, null)
        builder.show()
    }

    fun renderSnapshot(snapshot: ObdSnapshot) {
        updateGaugeLargeMode()
        val connected = isConnectedOrLive(snapshot)
        val state = Elm327ForegroundService.state
        // Priority runs: live connection, then connecting or reconnecting, then no values at all.
        // Anything left has some values but no live link, and shows the reconnecting-data text.
        statusText = when {
            connected -> getString(R.string.dashboard_connected_hint)
            state == ConnectionState2.CONNECTING || state == ConnectionState2.RECONNECTING ->
                getString(R.string.dashboard_connecting_hint)
            snapshot.speed == null && snapshot.rpm == null && snapshot.coolantTemp == null &&
                snapshot.batteryVoltage == null && snapshot.gear == null && snapshot.fuelLevel == null ->
                getString(R.string.dashboard_not_connected)
            else -> getString(R.string.dashboard_reconnecting_data)
        }

        // With billing off this is always false. Otherwise the in-memory cache wins, then the
        // persisted flag, which defaults to false.
        val hasPro = if (!AppSettings.isBillingEnabled(this)) {
            false
        } else {
            ProAccess.cached?.active ?: getSharedPreferences("pro_access_cache", MODE_PRIVATE).getBoolean("access_active", false)
        }
        val view = gaugeViews
        val alerts = alertViews
        val map = PidValues.currentValues()
        val showAlerts = hasPro && (
            if (!AppSettings.isBillingEnabled(this)) {
                false
            } else {
                ProAccess.cached?.active ?: getSharedPreferences("pro_access_cache", MODE_PRIVATE).getBoolean("access_active", false)
            }
            )
        val thresholds = DashboardUi.evaluateAlerts(this, snapshot)

        view.batteryGauge.setConnected(connected)
        view.coolantGauge.setConnected(connected)
        view.speedGauge.setConnected(connected)
        view.rpmGauge.setConnected(connected)
        view.gearDisplay.setConnected(connected)

        DashboardBindings.bindGauge(this, view.speedGauge, GaugeId.SPEED, map, snapshot, connected, thresholds)
        DashboardBindings.bindGauge(this, view.rpmGauge, GaugeId.RPM, map, snapshot, connected, thresholds)
        DashboardBindings.bindGauge(this, view.coolantGauge, GaugeId.COOLANT, map, snapshot, connected, thresholds)
        DashboardBindings.bindGauge(this, view.batteryGauge, GaugeId.BATTERY, map, snapshot, connected, thresholds)

        val gearSpec = GaugeSlots.specFor(this, GaugeId.GEAR)
        val gearMeta = PidCatalog.definitions[gearSpec.pidKey]
        val gearValue = PidCatalog.readValue(gearSpec.pidKey, map, snapshot)
        view.gearDisplay.setTitle(getString(gearSpec.titleRes))
        view.gearDisplay.setGenericMode(gearSpec != GaugeMetric.GEAR)
        // When not connected, the gear text is cleared. Text values show as is, and numbers are
        // formatted with their catalog entry. Otherwise the display reports ECU support only when
        // the slot holds the GEAR metric.
        when {
            !connected -> {
                view.gearDisplay.setGearText(null)
                view.gearDisplay.setEcuSupportsGear(false)
            }
            gearValue is TextValue -> {
                view.gearDisplay.setGearText(gearValue.text)
                view.gearDisplay.setEcuSupportsGear(true)
            }
            gearValue is NumericValue && gearMeta != null -> {
                view.gearDisplay.setGearText(PidCatalog.formatValue(this, gearMeta, gearValue.value))
                view.gearDisplay.setEcuSupportsGear(true)
            }
            else -> {
                view.gearDisplay.setGearText(null)
                view.gearDisplay.setEcuSupportsGear(gearSpec == GaugeMetric.GEAR)
            }
        }

        if (showAlerts) {
            val voltageMessage = thresholds.voltageMessage
            // A null or blank voltage message hides the battery alert. Otherwise the voltage
            // status maps to a level: NORMAL stays normal, either WARN becomes a warning, and
            // either CRIT becomes critical.
            if (voltageMessage != null && !voltageMessage.isBlank()) {
                alerts.alertBattery.visibility = View.VISIBLE
                alerts.alertBattery.text = voltageMessage
                DashboardBindings.showAlert(alerts.alertBattery, voltageMessage, when (thresholds.voltageStatus) {
                    VoltageStatus.NORMAL -> AlertLevel.NORMAL
                    VoltageStatus.LOW_WARN, VoltageStatus.HIGH_WARN -> AlertLevel.WARNING
                    VoltageStatus.LOW_CRIT, VoltageStatus.HIGH_CRIT -> AlertLevel.CRITICAL
                })
            } else {
                alerts.alertBattery.visibility = View.GONE
            }
            DashboardBindings.showAlert(alerts.alertCoolant, thresholds.coolantMessage, thresholds.coolantLevel)
            DashboardBindings.showAlert(alerts.alertFuel, thresholds.fuelMessage, thresholds.fuelLevel)
        } else {
            alerts.alertBattery.visibility = View.GONE
            alerts.alertCoolant.visibility = View.GONE
            alerts.alertFuel.visibility = View.GONE
        }

        roadBackgroundController?.let { ctrl ->
            val speed = PidValues.lastSpeed?.toFloat()
            ctrl.connected = connected
            // Negative speeds are clamped to 0, and a null speed stays null.
            ctrl.speed = speed?.coerceAtLeast(0f)
            ctrl.refresh()
        }

        if (hasPro) {
            // Any critical coolant, fuel, oil, voltage or DTC state shows the banner.
            // updateOilBars tests the same condition to hide the oil UI, so the two lists must
            // stay in step.
            val showWarnPanel = thresholds.coolantLevel == AlertLevel.CRITICAL ||
                thresholds.fuelLevel == AlertLevel.CRITICAL ||
                thresholds.oilLevel == AlertLevel.CRITICAL ||
                thresholds.voltageStatus == VoltageStatus.LOW_CRIT ||
                thresholds.voltageStatus == VoltageStatus.HIGH_CRIT ||
                thresholds.dtcLevel == AlertLevel.CRITICAL
            binding.warningBanner.visibility = if (showWarnPanel) View.VISIBLE else View.GONE
            // With no trip stats yet, oil life is evaluated at distance 0.
            updateOilBars(thresholds, viewModel.tripStats.value?.totalDistance ?: 0f)
            updateTripStats(snapshot, viewModel.tripStats.value ?: TripStats.EMPTY)
            updateNavButton()
            refreshStatusNote(this)
            updateMediaBarVisibility()
        } else {
            binding.warningBanner.visibility = View.GONE
        }

        if (!connected && !offlineHintSuppressed) {
            binding.offlineHint.visibility = View.VISIBLE
        } else {
            binding.offlineHint.visibility = View.GONE
        }
        updateDrawerMenu()
        DashboardBindings.applyRpmMarkers(gaugeViews.rpmGauge, PidValues.rpmMarkers())
    }

    fun showMediaBar() {
        val prefs = applicationContext.getSharedPreferences("media_bar_prefs", MODE_PRIVATE)
        if (!prefs.getBoolean("enabled", true)) {
            return
        }
        // Returns without effect while the media bar is disabled.
        mediaBarShown = true
        updateMediaBarLayout()
        cancelMediaBarHide()
        // Any pending hide is cancelled first, so each show restarts the full 5 s window.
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
        updateMediaLabels(this, textMusicCurrent, textRadioCurrent, textVideoCurrent, textNavCurrent)
        view.findViewById<MaterialButton>(R.id.btnPickMusicApp)
            .setOnClickListener(MediaSettingsClickListener(this, textMusicCurrent, textRadioCurrent, textVideoCurrent, textNavCurrent, 0))
        view.findViewById<MaterialButton>(R.id.btnPresetSpotify)
            .setOnClickListener(MediaSettingsClickListener(this, textMusicCurrent, textRadioCurrent, textVideoCurrent, textNavCurrent, 2))
        view.findViewById<MaterialButton>(R.id.btnPresetYoutube)
            .setOnClickListener(MediaSettingsClickListener(this, textMusicCurrent, textRadioCurrent, textVideoCurrent, textNavCurrent, 3))
        view.findViewById<MaterialButton>(R.id.btnPresetLocal)
            .setOnClickListener(MediaSettingsClickListener(this, textMusicCurrent, textRadioCurrent, textVideoCurrent, textNavCurrent, 4))
        view.findViewById<MaterialButton>(R.id.btnPickRadioApp)
            .setOnClickListener(MediaSettingsClickListener(this, textMusicCurrent, textRadioCurrent, textVideoCurrent, textNavCurrent, 5))
        view.findViewById<MaterialButton>(R.id.btnBrowseLauncherRadio)
            .setOnClickListener(MediaSettingsClickListener(this, textMusicCurrent, textRadioCurrent, textVideoCurrent, textNavCurrent, 6))
        view.findViewById<MaterialButton>(R.id.btnBrowseLauncherMusic)
            .setOnClickListener(MediaSettingsClickListener(this, textMusicCurrent, textRadioCurrent, textVideoCurrent, textNavCurrent, 7))
        view.findViewById<MaterialButton>(R.id.btnPickVideoApp)
            .setOnClickListener(MediaSettingsClickListener(this, textMusicCurrent, textRadioCurrent, textVideoCurrent, textNavCurrent, 8))
        view.findViewById<MaterialButton>(R.id.btnPickNavApp)
            .setOnClickListener(MediaSettingsClickListener(this, textMusicCurrent, textRadioCurrent, textVideoCurrent, textNavCurrent, 9))
        view.findViewById<MaterialButton>(R.id.btnPresetMaps)
            .setOnClickListener(MediaSettingsClickListener(this, textMusicCurrent, textRadioCurrent, textVideoCurrent, textNavCurrent, 10))
        view.findViewById<MaterialButton>(R.id.btnPresetWaze)
            .setOnClickListener(MediaSettingsClickListener(this, textMusicCurrent, textRadioCurrent, textVideoCurrent, textNavCurrent, 1))
        val builder = AlertDialogBuilder(this)
        builder.setTitle(R.string.media_settings_title)
        builder.params.customContent = view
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
        builder.setItems(items, DashboardDialogListener(this, 1))
        builder.setNegativeButton(R.string.action_cancel, null)
        builder.show()
    }

    fun toggleMediaBar() {
        val prefs = applicationContext.getSharedPreferences("media_bar_prefs", MODE_PRIVATE)
        val currentlyEnabled = prefs.getBoolean("enabled", true)
        val nextEnabled = !currentlyEnabled
        prefs.edit().putBoolean("enabled", nextEnabled).apply()
        // The new value is written before showMediaBar because showMediaBar rereads the same
        // preference and returns early while it is false.
        if (nextEnabled) {
            showMediaBar()
        } else {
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
        val menu = binding.navigationView.menu
        // Items are looked up with ?. because the free and pro drawer menus do not hold the same
        // items.
        menu.findItem(R.id.drawer_status)?.title = statusText
        val connected = isConnected(this)
        menu.findItem(R.id.drawer_connect)?.isVisible = !connected
        menu.findItem(R.id.drawer_select_device)?.isVisible = !connected
        menu.findItem(R.id.drawer_disconnect)?.isVisible = connected
        menu.findItem(R.id.drawer_auto_return)?.title = getString(
            if (UserPrefs.isAutoReturnEnabled(this)) R.string.menu_auto_return_on else R.string.menu_auto_return_off,
        )
        menu.findItem(R.id.drawer_app_version)?.title = getString(R.string.dashboard_status_version, "2.57.1")
        val update = if (::appUpdateManager.isInitialized) appUpdateManager.availableUpdate() else null
        menu.findItem(R.id.drawer_check_update)?.title = update?.let { getString(R.string.menu_update_available, it.version) }
            ?: getString(R.string.menu_check_update)
    }

    fun updateGaugeLargeMode() {
        // The threshold is 140 dp, which is 280 px at density 2.0. Host heights read 0 before the
        // first layout, so no gauge is large until one has run.
        val large = (140 * resources.displayMetrics.density).toInt()
        gaugeViews.speedGauge.setLarge(binding.speedHost.height >= large)
        gaugeViews.rpmGauge.setLarge(binding.rpmHost.height >= large)
        gaugeViews.coolantGauge.setLarge(binding.coolantHost.height >= large)
        gaugeViews.batteryGauge.setLarge(binding.batteryHost.height >= large)
    }

    fun updateMediaBarVisibility() {
        val prefs = applicationContext.getSharedPreferences("media_bar_prefs", MODE_PRIVATE)
        // While disabled, the shown flag is cleared and no hide stays pending.
        if (!prefs.getBoolean("enabled", true)) {
            mediaBarShown = false
            cancelMediaBarHide()
        }
        updateMediaBarLayout()
    }

    fun updateMediaBarText() {
        val mediaBar = binding.mediaBar
        // The music label is cut to 10 characters, and the video label below to 8. A blank label,
        // or a package that no longer exists, falls back to the short default text.
        var musicLabel = getMediaAppLabel(this, getMusicApp(this)).take(10)
        if (musicLabel.isBlank()) {
            musicLabel = getString(R.string.media_music_short)
        }
        mediaBar.musicButton.text = musicLabel
        val videoButton = mediaBar.videoButton
        videoButton.visibility = View.VISIBLE
        val videoPkg = getVideoPackage(this)
        if (videoPkg != null) {
            val videoLabel = if (!videoPkg.isBlank()) {
                try {
                    packageManager.getApplicationLabel(packageManager.getApplicationInfo(videoPkg, 0)).toString()
                } catch (e: PackageManager.NameNotFoundException) {
                    null
                }
            } else {
                null
            }
            videoButton.text = videoLabel?.take(8) ?: getString(R.string.media_video_short)
        } else {
            videoButton.text = getString(R.string.media_video_short)
        }
    }

    fun updateNowPlaying(data: NowPlayingInfo?) {
        if (!applicationContext.getSharedPreferences("media_bar_prefs", MODE_PRIVATE)
                .getBoolean("enabled", true)
        ) {
            return
        }
        val nowPlaying = binding.mediaBar.mediaNowPlaying
        nowPlaying.text = data?.let {
            val artist = it.artist
            if (artist != null && !artist.isBlank()) {
                getString(R.string.media_now_playing_format, it.title, artist)
            } else {
                getString(R.string.media_now_playing_title_only, it.title)
            }
        } ?: getString(R.string.media_now_playing_empty)
        // A marquee TextView scrolls only while selected. Selection is set only when a track is
        // known.
        nowPlaying.isSelected = data != null
    }

    fun updateOilBars(
        thresholds: AlertSummary,
        totalDistance: Float,
    ) {
        if (!::engineOilBar.isInitialized || !::transOilBar.isInitialized) return
        val engine = engineOilBar
        val trans = transOilBar
        // Same condition as the warning banner in renderSnapshot: while it holds, every oil bar,
        // panel and indicator is hidden.
        if (thresholds.coolantLevel == AlertLevel.CRITICAL ||
            thresholds.fuelLevel == AlertLevel.CRITICAL ||
            thresholds.oilLevel == AlertLevel.CRITICAL ||
            thresholds.voltageStatus == VoltageStatus.LOW_CRIT ||
            thresholds.voltageStatus == VoltageStatus.HIGH_CRIT ||
            thresholds.dtcLevel == AlertLevel.CRITICAL
        ) {
            binding.oilBarsContainer.visibility = View.GONE
            binding.oilBarsPanel.visibility = View.GONE
            binding.statusBar.oilIndicator.visibility = View.GONE
            return
        }

        val pairs = listOf(
            OilType.ENGINE to engine,
            OilType.TRANSMISSION to trans,
        )
        var anyVisible = false
        for ((type, bar) in pairs) {
            val display = OilLife.evaluate(this@DashboardActivity, type, totalDistance)
            val enabled = display.enabled
            // A disabled oil type hides its bar and does not count toward anyVisible.
            if (!enabled) {
                bar.visibility = View.GONE
                continue
            }
            val labelRes = when (type) {
                OilType.ENGINE -> R.string.oil_engine_short
                OilType.TRANSMISSION -> R.string.oil_trans_short
            }
            bar.labelText.setText(labelRes)
            val overdue = display.overdue
            // Overdue takes priority. Then no km or time warning means ok, and either warning
            // gives the warning color.
            val colorScheme = when {
                overdue -> R.color.oil_life_overdue
                !display.warnByKm && !display.warnByTime -> R.color.oil_life_ok
                else -> R.color.gauge_warning
            }
            val color = bar.context.getColor(colorScheme)
            val indicator = bar.colorIndicator
            val drawable = indicator.background as? GradientDrawable
            if (drawable != null) {
                drawable.setColor(color)
            } else {
                indicator.setBackgroundColor(color)
            }
            val kmText = if (enabled) {
                val km = display.kmRemaining
                // The overdue text replaces the number only when overdue with nothing left.
                // Otherwise the count uses locale grouping, so 12345 shows as "12,345" in an
                // English locale.
                if (overdue && km <= 0) {
                    bar.context.getString(R.string.oil_km_overdue)
                } else {
                    NumberFormat.getIntegerInstance().format(km)
                }
            } else {
                ""
            }
            bar.kmText.text = kmText
            bar.kmText.setTextColor(color)

            val percent = display.percent
            bar.percentText.let { label ->
                if (bar.showPercent && enabled) {
                    label.visibility = View.VISIBLE
                    label.text = bar.context.getString(R.string.oil_life_percent, percent)
                    label.setTextColor(color)
                } else {
                    label.visibility = View.GONE
                }
            }
            // Progress is clamped to 0..100, so 130 draws as 100 and -5 as 0.
            val animProgress = if (enabled) percent.coerceIn(0, 100) else 0
            // The progress update is posted to the view's queue rather than run inline.
            bar.progressView.post(OilBarProgressRunnable(bar, animProgress, 0))
            bar.visibility = View.VISIBLE
            anyVisible = true
        }
        binding.oilBarsContainer.visibility = if (anyVisible) View.VISIBLE else View.GONE
        // In cockpit mode the status bar indicator stands in for the panel. Only one of the two is
        // ever visible.
        val cockpit = AppSettings.isCockpitMode(binding.root.context)
        binding.oilBarsPanel.visibility = if (anyVisible && !cockpit) View.VISIBLE else View.GONE
        binding.statusBar.oilIndicator.visibility = if (anyVisible && cockpit) View.VISIBLE else View.GONE
    }

    fun updateNavButton() {
        binding.navButton.visibility = if (DashboardPrefs.isNavButtonEnabled(this)) View.VISIBLE else View.GONE
    }

    fun showMediaNote(message: String?) {
        binding.noteText.apply {
            // The note is hidden when blank or when the nav button is turned off.
            if (message.isNullOrBlank() || !DashboardPrefs.isNavButtonEnabled(this@DashboardActivity)) {
                visibility = View.GONE
            } else {
                visibility = View.VISIBLE
                text = message
            }
        }
    }

    fun updateTripStats(snapshot: ObdSnapshot?, trip: TripStats) {
        // A null snapshot counts as empty, so trip stats then stay hidden unless the service
        // reports CONNECTED.
        val connectedLive = isConnectedOrLive(snapshot ?: ObdSnapshot.EMPTY)
        if (!connectedLive) {
            binding.tripStats.visibility = View.GONE
            return
        }
        val distance = DisplayUtils.formatTripDistance(this, trip.tripDistance)
        val total = DisplayUtils.formatTotalDistance(this, trip.totalDistance)
        val fuel = snapshot?.fuelLevel?.let { pct -> "$pct%" } ?: getString(R.string.trip_stats_fuel_unknown)
        // With no average yet, this shows "0" plus the unit for the chosen unit system.
        val speed = if (trip.avgSpeed > 0) {
            SpeedUtils.formatSpeed(this, trip.avgSpeed)
        } else {
            "0 ".plus(getString(if (UserPrefs.unitSystem(this) == UnitSystem.IMPERIAL) R.string.gauge_speed_unit_mph else R.string.gauge_speed_unit))
        }
        binding.tripStats.text = getString(R.string.trip_stats_line, distance, total, fuel, speed, trip.durationMin)
        val fuelPct = snapshot?.fuelLevel
        val prefs = getSharedPreferences("obd_alert_thresholds", MODE_PRIVATE)
        val warnThr = prefs.getInt("fuel_warn", 20)
        val critThr = prefs.getInt("fuel_crit", 10)
        // The critical threshold is checked first so the lower limit wins. With the defaults (warn
        // 20, crit 10), 15% gives a warning and 10% gives critical. A null level stays normal.
        val severity = when {
            fuelPct != null && fuelPct <= critThr -> AlertLevel.CRITICAL
            fuelPct != null && fuelPct <= warnThr -> AlertLevel.WARNING
            else -> AlertLevel.NORMAL
        }
        binding.tripStats.setTextColor(
            when (severity) {
                AlertLevel.CRITICAL -> getColor(R.color.status_expired)
                AlertLevel.WARNING -> getColor(R.color.status_warning)
                else -> getColor(R.color.gauge_text)
            },
        )
        binding.tripStats.visibility = View.VISIBLE
    }

    fun updateProUi() {
        val hasPro = if (!AppSettings.isBillingEnabled(this)) {
            false
        } else {
            ProAccess.cached?.active ?: getSharedPreferences("pro_access_cache", MODE_PRIVATE).getBoolean("access_active", false)
        }
        // The drawer menu is rebuilt only when the pro state changes or the menu is still empty.
        // The empty check covers the first call, since lastProAccess starts true.
        if (hasPro != lastProAccess || binding.navigationView.menu.size() == 0) {
            lastProAccess = hasPro
            binding.navigationView.menu.clear()
            binding.navigationView.inflateMenu(if (hasPro) R.menu.dashboard_drawer else R.menu.dashboard_drawer_free)
            val navigationView = binding.navigationView
            val menu = navigationView.menu
            // Titles of the items that open submenus act as section headers.
            val headers = LinkedHashSet<String>()
            for (index in 0 until menu.size()) {
                val item = menu.getItem(index)
                if (item.hasSubMenu()) {
                    item.title?.toString()?.let { headers.add(it) }
                }
            }
            // When the headers cannot be applied yet, a global-layout listener retries them.
            if (!GpsSpeed.applySectionHeaders(navigationView, headers)) {
                navigationView.viewTreeObserver.addOnGlobalLayoutListener(DrawerHeaderLayoutListener(navigationView, headers))
            }
        }
        if (!hasPro) {
            binding.batteryHost.visibility = View.GONE
            binding.gearHost.visibility = View.GONE
            binding.oilBarsContainer.visibility = View.GONE
            binding.oilBarsPanel.visibility = View.GONE
            binding.mediaBar.root.visibility = View.GONE
            binding.navButton.visibility = View.GONE
            binding.tripStats.visibility = View.GONE
            binding.noteText.visibility = View.GONE
            binding.speedHost.visibility = View.VISIBLE
            binding.rpmHost.visibility = View.VISIBLE
            binding.coolantHost.visibility = View.VISIBLE
            binding.freeModeBanner.visibility = if (DashboardPrefs.isUpgradeBannerHidden(this)) View.GONE else View.VISIBLE
            binding.warningBanner.visibility = View.GONE
        } else {
            binding.speedHost.visibility = View.VISIBLE
            binding.rpmHost.visibility = View.VISIBLE
            binding.coolantHost.visibility = View.VISIBLE
            postLayoutPass()
            updateMediaBarVisibility()
            updateNavButton()
            binding.freeModeBanner.visibility = View.GONE
        }
        binding.pipaButton.visibility = View.GONE
        if (::statusBarHelper.isInitialized) {
            statusBarHelper.applyVisibility()
        }
        if (::appUpdateManager.isInitialized) {
            appUpdateManager.updateBadge()
        }
        updateDrawerMenu()
        roadBackgroundController?.start()
        // Re-rendering the latest snapshot reapplies every view that depends on the pro state.
        viewModel.snapshot.value?.let { renderSnapshot(it) }
    }

    fun applyDashboardTheme() {
        val hasPro = if (!AppSettings.isBillingEnabled(this)) {
            false
        } else {
            ProAccess.cached?.active ?: getSharedPreferences("pro_access_cache", MODE_PRIVATE).getBoolean("access_active", false)
        }
        val plainBackground = hasPro && AppSettings.isEnergySaver(this)
        binding.gaugeContainer.setBackgroundColor(0)
        // The road layer is fully opaque on the plain background and slightly see-through
        // otherwise.
        binding.roadBackground.alpha = if (plainBackground) 1.0f else 0.94f
        if (plainBackground) {
            binding.dashboardBackground.setBackgroundColor(getColor(R.color.dashboard_bg))
        } else {
            val theme = DashboardUi.themeFor(this)
            val autoDayNight = UserPrefs.isAutoDayNight(this)
            var color = theme.backgroundColor
            if (autoDayNight) {
                val hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY)
                // Hours 6 through 17 use the day color, so 17:59 is day and 18:00 returns to the
                // theme color. The hour comes from the device's default time zone.
                if (6 <= hour && hour < 18) {
                    color = R.color.dashboard_bg_day
                }
            }
            binding.dashboardBackground.setBackgroundColor(getColor(color))
        }
        DashboardBindings.applyGaugeStyle(this, gaugeViews)
        updateCockpitLayout()
        viewModel.snapshot.value?.let { renderSnapshot(it) }
    }

    fun updateCockpitLayout() {
        val cockpit = AppSettings.isCockpitMode(this)
        val hasPro = if (!AppSettings.isBillingEnabled(this)) {
            false
        } else {
            ProAccess.cached?.active ?: getSharedPreferences("pro_access_cache", MODE_PRIVATE).getBoolean("access_active", false)
        }
        val plainBackground = hasPro && AppSettings.isEnergySaver(this)
        val cockpitBackground = binding.cockpitBackground
        val root = binding.root
        if (cockpit && !plainBackground) {
            val context = root.context
            val themeKey = context.getSharedPreferences("dashboard_presentation", MODE_PRIVATE).getString("cockpit_theme", null)
            // A missing or unknown key falls back to AUTO, which follows the system night mode.
            val theme = CockpitTheme.entries.firstOrNull { it.key == themeKey } ?: CockpitTheme.AUTO
            val backgroundRes = when (theme) {
                CockpitTheme.AUTO ->
                    if ((context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) != Configuration.UI_MODE_NIGHT_YES) {
                        R.drawable.bg_dashboard_cockpit_gradient_day
                    } else {
                        R.drawable.bg_dashboard_cockpit_gradient_night
                    }
                CockpitTheme.DAY -> R.drawable.bg_dashboard_cockpit_gradient_day
                CockpitTheme.NIGHT -> R.drawable.bg_dashboard_cockpit_gradient_night
            }
            cockpitBackground.setBackgroundResource(backgroundRes)
        }
        cockpitBackground.visibility = if (cockpit && !plainBackground) View.VISIBLE else View.GONE
        val gaugeArea = binding.cockpitGaugeArea
        gaugeArea.visibility = if (cockpit) View.VISIBLE else View.GONE
        binding.cockpitOverlay.visibility = if (cockpit) View.VISIBLE else View.GONE
        binding.cockpitGearLabel.visibility = if (cockpit) View.VISIBLE else View.GONE
        val density = root.resources.displayMetrics.density
        val transBar = binding.transOilBar
        val engineBar = binding.engineOilBar
        if (cockpit) {
            // Margins are in dp. At density 3.0 this gives 156 px on each side, 162 px on top and
            // 288 px at the bottom.
            val side = (52 * density).toInt()
            val top = (54 * density).toInt()
            val bottom = (96 * density).toInt()
            // The cast needs the gauge area's parent to be a FrameLayout.
            val params = gaugeArea.layoutParams as FrameLayout.LayoutParams
            params.width = ViewGroup.LayoutParams.MATCH_PARENT
            params.height = ViewGroup.LayoutParams.MATCH_PARENT
            params.gravity = Gravity.CENTER
            params.setMargins(side, top, side, bottom)
            gaugeArea.layoutParams = params
            DashboardUi.layoutOilBar(engineBar, true, true, density)
            DashboardUi.layoutOilBar(transBar, false, true, density)
        } else {
            DashboardUi.layoutOilBar(engineBar, true, false, density)
            DashboardUi.layoutOilBar(transBar, false, false, density)
        }
        if (AppSettings.isCockpitMode(root.context)) {
            binding.gaugeContainer.post(LayoutRunnable(7, binding))
        }
        var title = gaugeViews.gearDisplay.title
        // A blank gear title falls back to the default gear label.
        if (title.isBlank()) {
            title = getString(R.string.gauge_gear_label)
        }
        binding.cockpitGearLabel.text = title
    }

    fun updateMediaBarLayout() {
        val prefs = applicationContext.getSharedPreferences("media_bar_prefs", MODE_PRIVATE)
        val enabled = prefs.getBoolean("enabled", true)
        val shown = enabled && mediaBarShown
        binding.mediaBar.root.visibility = if (shown) View.VISIBLE else View.GONE
        binding.mediaBar.mediaIcon.visibility = if (shown) View.VISIBLE else View.GONE

        // While the bar is shown, all three views sit above it at the shared dimension. Otherwise
        // they use small fixed gaps: 10 dp for the nav button and 6 dp for the others.
        val navMarginPx = if (shown) {
            resources.getDimensionPixelSize(R.dimen.media_bar_bottom_margin)
        } else {
            (10 * resources.displayMetrics.density).toInt()
        }
        (binding.navButton.layoutParams as FrameLayout.LayoutParams).bottomMargin = navMarginPx

        val tripNoteMarginPx = if (shown) {
            resources.getDimensionPixelSize(R.dimen.media_bar_bottom_margin)
        } else {
            (6 * resources.displayMetrics.density).toInt()
        }
        (binding.tripStats.layoutParams as FrameLayout.LayoutParams).bottomMargin = tripNoteMarginPx

        val mediaNoteMarginPx = if (shown) {
            resources.getDimensionPixelSize(R.dimen.media_bar_bottom_margin)
        } else {
            (6 * resources.displayMetrics.density).toInt()
        }
        (binding.noteText.layoutParams as FrameLayout.LayoutParams).bottomMargin = mediaNoteMarginPx
        if (shown) {
            binding.mediaBar.root.bringToFront()
            binding.navButton.bringToFront()
        }
    }

    companion object {

        @Volatile
        @JvmField
        var isVisible = false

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

        @JvmStatic
        fun isConnected(activity: DashboardActivity): Boolean =
            activity.isConnectedOrLive(activity.viewModel.snapshot.value ?: ObdSnapshot.EMPTY)

        @JvmStatic
        fun updateMediaLabels(
            activity: DashboardActivity,
            textMusicCurrent: TextView,
            textRadioCurrent: TextView,
            textVideoCurrent: TextView,
            textNavCurrent: TextView,
        ) {
            textMusicCurrent.text = getMediaAppLabel(
                activity,
                getMusicApp(activity),
            )
            val radioKey = activity.applicationContext.getSharedPreferences("media_bar_prefs", Context.MODE_PRIVATE)
                .getString("radio_activity_key", null)
            // The radio label comes from the saved activity key, then the saved package's label,
            // then the not-set text.
            val radioLabel = RadioApps.labelFor(activity, radioKey?.takeUnless { it.isBlank() })
                ?: activity.applicationContext.getSharedPreferences("media_bar_prefs", Context.MODE_PRIVATE)
                    .getString("radio_pkg", null)
                    ?.takeUnless { it.isBlank() }
                    ?.let { pkg ->
                        try {
                            val packageManager = activity.packageManager
                            packageManager.getApplicationLabel(packageManager.getApplicationInfo(pkg, 0)).toString()
                        } catch (_: PackageManager.NameNotFoundException) {
                            null
                        }
                    }
                ?: activity.getString(R.string.media_not_set)
            textRadioCurrent.text = radioLabel

            val videoPkg = getVideoPackage(activity)
            val videoLabel = videoPkg?.takeUnless { it.isBlank() }?.let { pkg ->
                try {
                    val packageManager = activity.packageManager
                    packageManager.getApplicationLabel(packageManager.getApplicationInfo(pkg, 0)).toString()
                } catch (_: PackageManager.NameNotFoundException) {
                    null
                }
            } ?: activity.getString(R.string.media_video_not_set)
            textVideoCurrent.text = videoLabel

            val navKey = activity.applicationContext.getSharedPreferences("media_bar_prefs", Context.MODE_PRIVATE)
                .getString("nav_app", null)
            // An unknown or missing key counts as Google Maps. A custom entry with no resolvable
            // package shows the generic custom label.
            val navApp = NavApp.entries.firstOrNull { it.name == navKey } ?: NavApp.GOOGLE_MAPS
            textNavCurrent.text = when (navApp) {
                NavApp.GOOGLE_MAPS -> activity.getString(R.string.media_nav_maps)
                NavApp.WAZE -> activity.getString(R.string.media_nav_waze)
                NavApp.CUSTOM -> activity.applicationContext.getSharedPreferences("media_bar_prefs", Context.MODE_PRIVATE)
                    .getString("nav_custom_pkg", null)
                    ?.takeUnless { it.isBlank() }
                    ?.let { pkg ->
                        try {
                            val packageManager = activity.packageManager
                            packageManager.getApplicationLabel(packageManager.getApplicationInfo(pkg, 0)).toString()
                        } catch (_: PackageManager.NameNotFoundException) {
                            null
                        }
                    }
                    ?: activity.getString(R.string.media_nav_custom)
            }
        }

        @JvmStatic
        fun saveMediaSettings(
            activity: DashboardActivity,
            textMusicCurrent: TextView,
            textRadioCurrent: TextView,
            textVideoCurrent: TextView,
            textNavCurrent: TextView,
        ) {
            // Refreshes both the dialog labels and the media bar buttons, so the two always agree.
            updateMediaLabels(activity, textMusicCurrent, textRadioCurrent, textVideoCurrent, textNavCurrent)
            activity.updateMediaBarText()
            Toast.makeText(activity, R.string.media_saved, Toast.LENGTH_SHORT).show()
        }

        @JvmStatic
        fun refreshStatusNote(activity: DashboardActivity) {
            activity.showMediaNote(activity.viewModel.noteText.value)
        }
    }
}
