/*
 * Shows a diagnostics screen for Pro users: connection state, vehicle name, diagnostic trouble
 * code (DTC) status and a rebuilt list of PID reading rows with per-row enable switches. onCreate
 * checks access and may finish early; otherwise it wires click listeners, registers LiveData
 * observers on AppSettings and fills every section once. The activity itself is handed to every
 * ObserverAdapter and DiagnosticsClickListener, so those objects can call back into the public
 * update methods. onStart and onStop toggle LiveReadingState.diagnosticsVisible and refresh the
 * PID rows. The companion's isConnectedOrLive treats the screen as connected either through the
 * ELM327 service state or through fresh live readings.
 */
package com.veltaria.app

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.veltaria.app.databinding.ActivityDiagnosticsBinding
import com.veltaria.app.databinding.ItemPidReadingBinding
import com.veltaria.app.obd.Elm327ForegroundService
import java.util.Locale
import app.core.AppRuntimeHelper
import app.core.AppSettings
import app.core.CheckedChangeHandler
import app.core.DiagnosticsClickListener
import app.core.DtcLineFormatter
import app.core.ConnectionState2
import app.core.GaugePidRegistry
import app.core.AlertDialogBuilder
import app.core.AppHelpers2
import app.core.LivePidPrefs
import app.core.LiveReadingState
import app.core.NumericValue
import app.core.ObdPidNames
import app.core.ObdPids
import app.core.ObdRequestItem
import app.core.ObserverAdapter
import app.core.PidDecoder
import app.core.PidPreferenceSetter
import app.core.PidRowModel
import app.core.PidSortComparator
import app.core.ProAccessCache
import app.core.SortComparator
import app.core.TextValue
import app.core.PidValue

class DiagnosticsActivity : AppCompatActivity() {

    /**
     * Assigned only after the access check passes; any method that touches it before then would
     * throw.
     */
    lateinit var binding: ActivityDiagnosticsBinding
    var pending = false
    /**
     * Each adapter gets this activity plus a distinct index and is registered exactly once in
     * onCreate against a different AppSettings LiveData.
     */
    val connectionObserver = ObserverAdapter(this, 7)
    val pidSupportObserver = ObserverAdapter(this, 0)
    val pidMapObserver = ObserverAdapter(this, 1)
    val dtcObserver = ObserverAdapter(this, 2)
    val freezeObserver = ObserverAdapter(this, 3)
    val alertsObserver = ObserverAdapter(this, 4)
    val statusObserver = ObserverAdapter(this, 5)
    val tripObserver = ObserverAdapter(this, 6)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Pro access: in-memory state first, cached preference as fallback
        val hasProAccess = if (!AppRuntimeHelper.isLiveModeOrFreeUntil(this)) {
            false
        } else {
            ProAccessCache.accessState?.accessActive
                ?: getSharedPreferences("pro_access_cache", MODE_PRIVATE).getBoolean("access_active", false)
        }
        // Calling finish() inside onCreate makes the framework skip onStart, which matters because
        // onStart calls refreshPidList and that reads the uninitialized binding.
        if (!hasProAccess) {
            Toast.makeText(this, R.string.pro_feature_locked, Toast.LENGTH_LONG).show()
            finish()
            return
        }

        binding = ActivityDiagnosticsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = getString(R.string.menu_diagnostics)
        binding.toolbar.setNavigationOnClickListener(DiagnosticsClickListener(this, 0))

        binding.btnReadDtc.setOnClickListener(DiagnosticsClickListener(this, 1))
        binding.btnViewDtc.setOnClickListener(DiagnosticsClickListener(this, 2))
        binding.btnClearDtc.setOnClickListener(DiagnosticsClickListener(this, 3))
        binding.btnExportPdf.setOnClickListener(DiagnosticsClickListener(this, 4))
        binding.btnShareGemini.setOnClickListener(DiagnosticsClickListener(this, 5))
        binding.btnEnableAllReadings.setOnClickListener(DiagnosticsClickListener(this, 6))
        binding.btnDisableOptionalReadings.setOnClickListener(DiagnosticsClickListener(this, 7))

        // Published before any observer is registered, so the vehicle observer already sees this
        // value when the activity first becomes started.
        AppSettings.vehicleInfoLive.value = AppHelpers2.getVehicleInfo(this)

        // LiveData delivers to these lifecycle-bound observers only while the activity is at least
        // started, and removes them on destroy.
        AppSettings.pidMapLive.observe(this, pidMapObserver)
        AppSettings.connectionLive.observe(this, connectionObserver)
        AppSettings.pidSupportLive.observe(this, pidSupportObserver)
        AppSettings.dtcLive.observe(this, dtcObserver)
        AppSettings.freezeLive.observe(this, freezeObserver)
        AppSettings.alertLive.observe(this, alertsObserver)
        AppSettings.statusLive.observe(this, statusObserver)
        AppSettings.tripLive.observe(this, tripObserver)

        // Fills the screen synchronously, because observer callbacks do not arrive until the
        // activity is started.
        updateConnectionStatus()
        updateVehicleSummary()
        refreshPidList()
        updateDtcSummary(AppSettings.dtcList())
    }

    override fun onStart() {
        super.onStart()
        LiveReadingState.diagnosticsVisible = true
        // Stores the current supported set before the rebuild, so the LivePidPrefs lookups inside
        // refreshPidList see it.
        LivePidPrefs.markSupported(this, AppSettings.supportedPids())
        refreshPidList()
    }

    override fun onStop() {
        // Cleared before super.onStop so the flag is already false once the activity is no longer
        // visible.
        LiveReadingState.diagnosticsVisible = false
        super.onStop()
    }

    fun showDtcDialog(codes: List<String>) {
        val view = layoutInflater.inflate(R.layout.dialog_dtc_results, null)
        val bodyView = view.findViewById<TextView>(R.id.textDtcDialogBody)
        // With no codes the body is just the none message; otherwise a count header, then each
        // code formatted by DtcLineFormatter, separated by blank lines.
        val base = if (codes.isEmpty()) getString(R.string.dtc_none) else {
            getString(R.string.dtc_count, codes.size) + "\n\n" +
                codes.joinToString("\n\n", transform = DtcLineFormatter(0, this))
        }
        // A null map is treated as empty; the five known keys get localized labels, and any other
        // key is shown raw as its own label, in map iteration order.
        val freezeValues = AppSettings.freezeFrameLive.value ?: emptyMap()
        val freeze = if (freezeValues.isEmpty()) "" else {
            val lines = freezeValues.map { (key, value) ->
                val label = when (key) {
                    "rpm" -> getString(R.string.freeze_rpm)
                    "load" -> getString(R.string.freeze_load)
                    "speed" -> getString(R.string.freeze_speed)
                    "coolant" -> getString(R.string.freeze_coolant)
                    "intake_temp" -> getString(R.string.freeze_intake_temp)
                    else -> key
                }
                "$label: $value"
            }
            getString(R.string.freeze_frame_title) + "\n" + lines.joinToString("\n")
        }
        // The freeze-frame section is appended after a blank line only when there is one.
        val fullText = if (freeze.isBlank()) base else base + "\n\n" + freeze
        bodyView.text = fullText
        val builder = AlertDialogBuilder(this)
        builder.setTitle(R.string.dtc_title)
        // The inflated view is set directly as the dialog's custom content; OK only dismisses.
        builder.params.customContent = view
        builder.setPositiveButton(android.R.string.ok, null)
        builder.show()
    }

    /**
     * Rebuilds every row from scratch on each call; removeAllViews discards the previous rows and
     * their switch listeners.
     */
    fun refreshPidList() {
        val supportedPids = AppSettings.supportedPids()
        val pidMap = AppSettings.pidMap()
        val pidContainer = binding.containerPidReadings
        // Profile rows look their value up here by storageKey; a missing key yields null and shows
        // the missing-value text.
        val liveMap = AppSettings.vehicleSettings.value ?: emptyMap()
        val savePidEnabledObserver = PidPreferenceSetter(this, supportedPids)
        pidContainer.removeAllViews()
        val inflater = LayoutInflater.from(this)

        // Profile items become selectable-reading rows placed first. The Arabic name is used when
        // the first configured locale's language is "ar". Their switch is locked on and later
        // hidden.
        val ready = AppHelpers2.getProfileItems(this)
        val selectable = if (ready.isEmpty()) emptyList() else {
            ready.map { item ->
                PidRowModel(
                    pid = item.storageKey(),
                    name = if (getResources().getConfiguration().locales[0].language == "ar") item.arName else item.enName,
                    supported = true,
                    currentValue = liveMap[item.storageKey()] as PidValue?,
                    enabled = true,
                    switchEnabled = false,
                    switchChecked = true,
                    hintRes = null,
                    isSelectableReading = true,
                )
            }
        }

        // A set, so a PID that is reported as supported, present in pidMap and listed in
        // ObdRequestItem still produces one row.
        val obdPidSetBuilder = buildSet<String> {
            addAll(supportedPids)
            addAll(pidMap.keys)
            for (item in ObdRequestItem.entries) {
                add(item.pid)
            }
        }
        // Only keys accepted by PidDecoder.isUnknownHex get a row.
        val matchBuck = obdPidSetBuilder.filter { pid ->
            PidDecoder.isUnknownHex(pid)
        }

        val matchBuck2 = matchBuck.map { key ->
            val supported = supportedPids.contains(key)
            val storedSupported = LivePidPrefs.isSupported(this, key)
            val storedEnabled = LivePidPrefs.isPidEnabled(this, key)
            val isSupported = LivePidPrefs.isSupported(this, key) || LivePidPrefs.isPidEnabled(this, key)
            val name = ObdPidNames.getPidName(this, key)
            val currentValue = pidMap[key]
            // A row counts as enabled only if the adapter reports it now and prefs mark it
            // supported or enabled.
            val enabled = isSupported && supported
            // A stored-supported PID shows as checked but locked. For example, supported=true and
            // storedSupported=true give switchEnabled=false and switchChecked=true; supported=true
            // and storedSupported=false leave the switch editable.
            val switchEnabled = supported && !storedSupported
            val switchChecked = storedSupported || storedEnabled
            // Hints apply only to stored-supported PIDs. The checks run in this order:
            // always-supported (alert), gauge names (gauge), extended (alert). Keys are uppercased
            // for the lookups.
            val hintRes = if (storedSupported) {
                when {
                    LivePidPrefs.alwaysSupportedPids.contains(key.uppercase()) -> R.string.live_reading_forced_alert
                    GaugePidRegistry.gaugePidNames(this).contains(key.uppercase()) -> R.string.live_reading_forced_gauge
                    LivePidPrefs.extendedPids.contains(key.uppercase()) -> R.string.live_reading_forced_alert
                    else -> null
                }
            } else null

            PidRowModel(
                pid = key,
                name = name,
                supported = supported,
                currentValue = currentValue,
                enabled = enabled,
                switchEnabled = switchEnabled,
                switchChecked = switchChecked,
                hintRes = hintRes,
                isSelectableReading = false,
            )
        }
        val orderBy = SortComparator(12)
        val verified = PidSortComparator(2, orderBy)
        // PID rows are sorted with the nested comparators and then appended after the selectable
        // rows, so profile rows always stay on top.
        val objectMapper = matchBuck2.sortedWith(PidSortComparator(1, verified))
        val concatList = selectable + objectMapper

        for (r in concatList) {
            // Inflated against the container but not attached, so its layout params can be
            // replaced before addView.
            val obdStatusFlagGpsValidationChecker = ItemPidReadingBinding.inflate(inflater, pidContainer, false)
            obdStatusFlagGpsValidationChecker.textPidName.text = r.name
            val label = obdStatusFlagGpsValidationChecker.textPidHint
            if (r.hintRes != null) {
                label.visibility = View.VISIBLE
                label.text = getString(r.hintRes)
            } else {
                label.visibility = View.GONE
            }
            // Selectable rows show their own value: null gives the missing text, TextValue is
            // shown as is, and NumericValue becomes a whole-number percent in Locale.US (42.6
            // gives "43%"). Other rows report unsupported first, then disabled, then the described
            // snapshot value.
            val value2 = when {
                r.isSelectableReading -> {
                    val ms = r.currentValue
                    when (ms) {
                        null -> getString(R.string.diagnostics_value_missing)
                        is TextValue -> ms.value
                        is NumericValue -> String.format(Locale.US, "%.0f%%", ms.value)
                    }
                }

                !r.supported -> getString(R.string.pid_not_supported_short)
                !r.enabled -> getString(R.string.live_reading_disabled)
                else -> ObdPids.describeValue(this, r.pid, ObdPids.valueFromSnapshot(r.pid, pidMap, AppSettings.liveReading()))
            }
            val textview = obdStatusFlagGpsValidationChecker.textPidValue
            textview.text = value2
            // Dimming follows the same priority as the text: 1 when a value exists, 0.45 for
            // unsupported, 0.55 for disabled and 0.65 while waiting.
            textview.alpha = when {
                r.isSelectableReading -> if (r.currentValue != null) 1f else 0.65f
                !r.supported -> 0.45f
                !r.enabled -> 0.55f
                ObdPids.valueFromSnapshot(r.pid, pidMap, AppSettings.liveReading()) != null -> 1f
                else -> 0.65f
            }
            val materialswitch = obdStatusFlagGpsValidationChecker.switchPidActive
            materialswitch.isEnabled = r.switchEnabled
            // Detaching the listener first keeps the programmatic isChecked from firing
            // PidPreferenceSetter and writing prefs.
            materialswitch.setOnCheckedChangeListener(null)
            materialswitch.isChecked = r.switchChecked
            materialswitch.setOnCheckedChangeListener(CheckedChangeHandler(r, 1, savePidEnabledObserver))
            // INVISIBLE rather than GONE keeps the switch's space, so values stay aligned across
            // rows.
            if (!r.supported || r.isSelectableReading) materialswitch.visibility = View.INVISIBLE
            // Converts 6dp to pixels with truncation; at density 2.75 that is 16.5, stored as 16.
            val view = (6 * resources.displayMetrics.density).toInt()
            // Full width (-1, MATCH_PARENT) by wrap-content height (-2).
            val placementPopup = LinearLayout.LayoutParams(-1, -2)
            placementPopup.bottomMargin = view
            obdStatusFlagGpsValidationChecker.rootView.layoutParams = placementPopup
            pidContainer.addView(obdStatusFlagGpsValidationChecker.rootView)
        }
        // Summary counts are recomputed after every rebuild, so the header matches the rows.
        updatePidSummary(supportedPids)
    }

    fun updatePidSummary(supportedPids: Set<String>) {
        val pidMap = AppSettings.pidMap()
        val live = AppSettings.liveReading()
        // All three counts use only supported PIDs that pass isUnknownHex. With 10 such PIDs, 6
        // holding snapshot values and 8 enabled in prefs, the string gets (6, 10, 8), in the order
        // readable, known, enabled.
        val knownCount = supportedPids.count { PidDecoder.isUnknownHex(it) }
        val readableCount = supportedPids.count {
            PidDecoder.isUnknownHex(it) && ObdPids.valueFromSnapshot(it, pidMap, live) != null
        }
        val enabledCount = supportedPids.count {
            PidDecoder.isUnknownHex(it) && (LivePidPrefs.isSupported(this, it) || LivePidPrefs.isPidEnabled(this, it))
        }
        binding.textPidSummary.text = getString(R.string.pid_summary_values, readableCount, knownCount, enabledCount)
    }

    fun updateDtcSummary(codes: List<String>) {
        binding.textDtcSummary.text = if (codes.isEmpty())
            getString(R.string.diagnostics_dtc_summary_none)
        else
            getString(R.string.diagnostics_dtc_summary_count, codes.size)
        // Viewing is disabled when there are no codes.
        binding.btnViewDtc.isEnabled = codes.isNotEmpty()
        // No codes selects the ok style, one or two codes the warning style, and three or more the
        // alert style.
        val (bgRes, icon) = when {
            codes.isEmpty() -> R.drawable.bg_dtc_summary_ok to "\u2705"
            codes.size <= 2 -> R.drawable.bg_dtc_summary_warn to "\u26A0\uFE0F"
            else -> R.drawable.bg_dtc_summary_alert to "\uD83D\uDEA8"
        }
        binding.layoutDtcStatus.setBackgroundResource(bgRes)
        binding.textDtcIcon.text = icon
    }

    fun updateVehicleSummary() {
        val info = AppSettings.vehicleInfo()
        // The year hint is added only when modelYear is non-null; a blank name falls back to the
        // unknown-vehicle text, joined with a single space.
        val quaternarySensor = info.modelYear?.let { getString(R.string.vehicle_year_hint, it) }.orEmpty()
        val name = info.name.ifBlank { getString(R.string.vehicle_name_unknown) }
        val accelGyro = if (quaternarySensor.isNotBlank()) "$name $quaternarySensor" else name
        binding.textVehicleSummary.text = accelGyro
        // Notes and the change-vehicle button are always hidden here.
        binding.textVehicleNotes.visibility = View.GONE
        binding.btnChangeVehicle.visibility = View.GONE
    }

    fun updateConnectionStatus() {
        // Uses the companion check, so live readings alone can show connected.
        val connected = isConnectedOrLive()
        binding.textConnectionStatus.text = if (connected) {
            getString(R.string.diagnostics_connected)
        } else {
            getString(R.string.diagnostics_not_connected)
        }
        binding.textConnectionStatus.setTextColor(getColor(if (connected) R.color.status_ok else R.color.aman_text_secondary))
    }

    companion object {
        const val DEFAULT_FLAG = 0

        @JvmStatic
        fun isConnectedOrLive(): Boolean {
            // A connected ELM327 service settles it immediately without looking at readings.
            if (Elm327ForegroundService.state == ConnectionState2.CONNECTED) {
                return true
            }
            val live = AppSettings.liveReading()
            // Otherwise the app must be linked and at least one of six live fields non-null. For
            // example, linked with only fuelLevel set gives true, while not linked gives false
            // whatever the readings.
            return AppSettings.isLinked() && (
                (live.rpm != null)
                    .or(live.speed != null)
                    .or(live.coolantTemp != null)
                    .or(live.batteryVoltage != null)
                    .or(live.gear != null)
                    .or(live.fuelLevel != null))
        }
    }
}
