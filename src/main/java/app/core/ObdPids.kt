/*
 * Turns mode-01 OBD reply text into typed values and those values back into display strings. A
 * reply goes through parseBytes, which strips the "41" + PID header via Lists.extractBytes, then
 * through firstByte or parseTwoBytes, and then through the PID's spec lambda, which scales the raw
 * number into a NumericValue or TextValue. describeValue and formatValue render stored values with
 * units, converting speed and temperature through PipaHelpers. valueFromSnapshot falls back to
 * ObdSnapshot fields when a PID has no stored value.
 */
package app.core

import android.content.Context
import com.veltaria.app.R
import app.core.PipaHelpers.speedUnitLabel
import app.core.PipaHelpers.temperatureUnitLabel
import app.core.PipaHelpers.toDisplaySpeed
import app.core.PipaHelpers.toDisplayTemperature
import java.util.Locale
import kotlin.math.roundToInt

/** OBD PID specifications and value formatting. */
object ObdPids {

    /**
     * Keys are uppercase two-digit hex, so lookups must be uppercased first, as findSpec does.
     * Each spec carries the gauge range (min, max, interval), the decimals used by formatValue and
     * a parser lambda. The lambda's first argument is passed on to parseBytes as the PID that
     * builds the reply header.
     */
    @JvmField
    val pidTable: Map<String, PidSpec> = buildMap {
        // One byte scaled to a percentage: 255 gives 100, and 128 gives about 50.2.
        put("04", PidSpec(PidKind.ENGINE_LOAD, unitRes = R.string.pid_unit_percent, min = 0f, max = 100f, interval = 25f, decimals = 0) { bytes, response -> firstByte(bytes, response)?.let { NumericValue(it * 100f / 255f) } })
        // Temperatures use the one-byte minus 40 rule in parseTemperature, so 0x7B (123) reads as
        // 83.
        put("05", PidSpec(PidKind.COOLANT, unitRes = R.string.pid_unit_celsius, min = 0f, max = 120f, interval = 20f, decimals = 0) { bytes, response -> parseTemperature(bytes, response) })
        // Two bytes combined and divided by 4: 0x1A 0xF8 gives 26*256+248 = 6904, which reads as
        // 1726.
        put("0C", PidSpec(PidKind.RPM, unitRes = R.string.gauge_rpm_unit, min = 0f, max = 8000f, interval = 1000f, decimals = 0) { bytes, response -> parseTwoBytes(bytes, response)?.let { NumericValue(it / 4f) } })
        put("0D", PidSpec(PidKind.SPEED, unitRes = R.string.gauge_speed_unit, min = 0f, max = 300f, interval = 20f, decimals = 0) { bytes, response -> firstByte(bytes, response)?.let { NumericValue(it.toFloat()) } })
        put("0F", PidSpec(PidKind.INTAKE_TEMP, unitRes = R.string.pid_unit_celsius, min = -40f, max = 80f, interval = 20f, decimals = 0) { bytes, response -> parseTemperature(bytes, response) })
        // Two bytes divided by 100, giving one more digit of precision than the raw count;
        // decimals = 1 shows it.
        put("10", PidSpec(PidKind.MAF, unitRes = R.string.pid_unit_gps, min = 0f, max = 300f, interval = 50f, decimals = 1) { bytes, response -> parseTwoBytes(bytes, response)?.let { NumericValue(it / 100f) } })
        put("11", PidSpec(PidKind.THROTTLE, unitRes = R.string.pid_unit_percent, min = 0f, max = 100f, interval = 25f, decimals = 0) { bytes, response -> firstByte(bytes, response)?.let { NumericValue(it * 100f / 255f) } })
        put("1F", PidSpec(PidKind.RUNTIME, unitRes = R.string.pid_unit_seconds, min = 0f, max = 3600f, interval = 600f, decimals = 0) { bytes, response -> parseTwoBytes(bytes, response)?.let { NumericValue(it.toFloat()) } })
        put("21", PidSpec(PidKind.DISTANCE_MIL, unitRes = R.string.pid_unit_km, min = 0f, max = 1000f, interval = 200f, decimals = 0) { bytes, response -> parseTwoBytes(bytes, response)?.let { NumericValue(it.toFloat()) } })
        put("2F", PidSpec(PidKind.FUEL, unitRes = R.string.pid_unit_percent, min = 0f, max = 100f, interval = 25f, decimals = 0) { bytes, response -> firstByte(bytes, response)?.let { NumericValue(it * 100f / 255f) } })
        put("33", PidSpec(PidKind.BAROMETRIC, unitRes = R.string.pid_unit_kpa, min = 0f, max = 120f, interval = 20f, decimals = 0) { bytes, response -> firstByte(bytes, response)?.let { NumericValue(it.toFloat()) } })
        put("46", PidSpec(PidKind.AMBIENT, unitRes = R.string.pid_unit_celsius, min = -40f, max = 60f, interval = 20f, decimals = 0) { bytes, response -> parseTemperature(bytes, response) })
        // unitRes is null because formatValue's BATTERY branch appends " V" itself. Two bytes are
        // divided by 1000, so 0x30 0x39 (12345) gives 12.345.
        put("42", PidSpec(PidKind.BATTERY, unitRes = null, min = 9f, max = 16f, interval = 1f, decimals = 1) { bytes, response -> parseTwoBytes(bytes, response)?.let { NumericValue(it / 1000f) } })
        put("5C", PidSpec(PidKind.OIL_TEMP, unitRes = R.string.pid_unit_celsius, min = -40f, max = 150f, interval = 20f, decimals = 0) { bytes, response -> parseTemperature(bytes, response) })
        // The gear is kept as text, the decimal string of the first byte, so describeValue returns
        // it without a unit. The 0..1 range is nominal.
        put("A4", PidSpec(PidKind.GEAR, unitRes = null, min = 0f, max = 1f, interval = 1f, decimals = 0) { bytes, response -> firstByte(bytes, response)?.let { TextValue(it.toString()) } })
    }

    /**
     * Subset of pidTable keys, in the same uppercase form; each code here has a spec.
     */
    @JvmField
    val gaugePids = setOf("04", "05", "0C", "0D", "0F", "11", "2F", "42", "46")

    /** Rounded numeric value stored for [pidHex], or null when it is missing or not numeric. */
    @JvmStatic
    fun roundedValue(values: LinkedHashMap<String, PidValue>, pidHex: String): Int? =
        (values[pidHex] as? NumericValue)?.value?.roundToInt()

    /**
     * Uppercases with Locale.US so "0c" finds "0C"; codes absent from the table give null.
     */
    @JvmStatic
    fun findSpec(pidHex: String): PidSpec? = pidTable[pidHex.uppercase(Locale.US)]

    /**
     * A null value gives the missing-value string. Text values are returned unchanged in every
     * case.
     */
    fun describeValue(context: Context, pidHex: String, value: PidValue?): String {
        if (value == null) return context.getString(R.string.diagnostics_value_missing)
        val spec = findSpec(pidHex)
        // Known PIDs use the spec-driven formatting in formatValue.
        if (spec != null) {
            return when (value) {
                is TextValue -> value.value
                is NumericValue -> formatValue(context, spec, value.value)
            }
        }
        // PIDs without a spec use a fixed unit table plus generic number formatting.
        return when (value) {
            is TextValue -> value.value
            is NumericValue -> {
                // Only the first two characters of the uppercased code pick the unit, and unlisted
                // codes get no unit.
                val unit = when (pidHex.uppercase(Locale.ROOT).take(2)) {
                    "06" -> context.getString(R.string.pid_unit_percent)
                    "07" -> context.getString(R.string.pid_unit_percent)
                    "08" -> context.getString(R.string.pid_unit_percent)
                    "09" -> context.getString(R.string.pid_unit_percent)
                    "0A" -> context.getString(R.string.pid_unit_kpa)
                    "0B" -> context.getString(R.string.pid_unit_kpa)
                    "0E" -> "°"
                    "1F" -> context.getString(R.string.pid_unit_seconds)
                    "21" -> context.getString(R.string.pid_unit_km)
                    "22" -> context.getString(R.string.pid_unit_kpa)
                    "23" -> context.getString(R.string.pid_unit_kpa)
                    "31" -> context.getString(R.string.pid_unit_km)
                    "32" -> context.getString(R.string.pid_unit_kpa)
                    "34" -> "mA"
                    "3C" -> context.getString(R.string.pid_unit_celsius)
                    "3D" -> "V"
                    "3E" -> context.getString(R.string.pid_unit_seconds)
                    "42" -> "V"
                    "43" -> context.getString(R.string.pid_unit_percent)
                    "45" -> context.getString(R.string.pid_unit_percent)
                    "47" -> context.getString(R.string.pid_unit_percent)
                    "49" -> context.getString(R.string.pid_unit_percent)
                    "4A" -> context.getString(R.string.pid_unit_percent)
                    "4C" -> context.getString(R.string.pid_unit_seconds)
                    "4D" -> "min"
                    "4E" -> context.getString(R.string.pid_unit_celsius)
                    "52" -> context.getString(R.string.pid_unit_percent)
                    "53" -> context.getString(R.string.pid_unit_kpa)
                    "54" -> context.getString(R.string.pid_unit_kpa)
                    "55" -> context.getString(R.string.pid_unit_percent)
                    "56" -> context.getString(R.string.pid_unit_percent)
                    "57" -> context.getString(R.string.pid_unit_percent)
                    "58" -> context.getString(R.string.pid_unit_percent)
                    "59" -> context.getString(R.string.pid_unit_kpa)
                    "5A" -> context.getString(R.string.pid_unit_percent)
                    "5B" -> context.getString(R.string.pid_unit_percent)
                    "5D" -> "°"
                    "5E" -> "L/h"
                    "62" -> context.getString(R.string.pid_unit_percent)
                    "63" -> context.getString(R.string.pid_unit_percent)
                    "A6" -> context.getString(R.string.pid_unit_km)
                    "A7" -> "L"
                    else -> ""
                }
                // Whole numbers print without decimals, so 12.0 gives "12", while others get two
                // places, so 12.345 gives "12.35".
                val num = if (value.value == value.value.toLong().toFloat()) value.value.toLong().toString() else String.format(Locale.US, "%.2f", value.value)
                if (unit.isEmpty()) num else "$num $unit"
            }
        }
    }

    /**
     * A value already present in [last] wins. The lookup there uses pidHex exactly as given, while
     * the snapshot fallback matches the uppercased code. Snapshot fields are copied as they are,
     * without the byte scaling the spec lambdas apply.
     */
    @JvmStatic
    fun valueFromSnapshot(pidHex: String, last: Map<String, PidValue>, snapshot: ObdSnapshot): PidValue? {
        return last[pidHex] ?: when (pidHex.uppercase(Locale.ROOT)) {
            "0C" -> snapshot.rpm?.let { NumericValue(it.toFloat()) }
            "0D" -> snapshot.speed?.let { NumericValue(it.toFloat()) }
            "05" -> snapshot.coolantTemp?.let { NumericValue(it.toFloat()) }
            "2F" -> snapshot.fuelLevel?.let { NumericValue(it.toFloat()) }
            "42" -> snapshot.batteryVoltage?.let { NumericValue(it.toFloat()) }
            "A4" -> snapshot.gear?.let { TextValue(it) }
            else -> null
        }
    }

    /**
     * The unit string is resolved up front but appended only in the default branch; the other
     * branches supply their own labels.
     */
    fun formatValue(context: Context, spec: PidSpec, value: Float): String {
        val unit = spec.unitRes?.let { context.getString(it) }.orEmpty()
        return when (spec.kind) {
            // Temperature kinds are rounded to whole degrees and converted by PipaHelpers, and the
            // label follows with no space.
            PidKind.COOLANT, PidKind.INTAKE_TEMP, PidKind.AMBIENT, PidKind.OIL_TEMP ->
                "${toDisplayTemperature(context, value.roundToInt())}${temperatureUnitLabel(context)}"
            PidKind.SPEED -> "${toDisplaySpeed(context, value.roundToInt())} ${speedUnitLabel(context)}"
            // Uses the spec's decimals, so BATTERY with 1 turns 12.345 into "12.3 V".
            PidKind.BATTERY -> "%.${spec.decimals}f V".format(Locale.US, value)
            // Splits rounded seconds into minutes and seconds: 125 gives 2 and 5 through
            // pid_runtime_format, and 45 gives the seconds-only string.
            PidKind.RUNTIME -> {
                val total = value.roundToInt()
                val minutes = total / 60
                val seconds = total % 60
                if (minutes > 0) context.getString(R.string.pid_runtime_format, minutes, seconds)
                else context.getString(R.string.pid_runtime_seconds, seconds)
            }
            else -> {
                // With decimals 0 the value is rounded to an integer. Otherwise it is fixed-point
                // in Locale.US, so MAF 12.345 becomes "12.3" followed by the unit.
                val numText = if (spec.decimals == 0) value.roundToInt().toString()
                else "%.${spec.decimals}f".format(Locale.US, value)
                if (unit.isEmpty()) numText else "$numText $unit"
            }
        }
    }

    /**
     * Subtracts 40 from the first data byte, so 0 gives -40 and 255 gives 215.
     */
    fun parseTemperature(bytes: String, response: String): NumericValue? = firstByte(bytes, response)?.let { NumericValue((it - 40).toFloat()) }

    /**
     * Big-endian combination of the first two data bytes (A*256 + B). Fewer than two bytes gives
     * null, and any bytes after the second are ignored.
     */
    fun parseTwoBytes(bytes: String, response: String): Int? {
        val parts = parseBytes(bytes, response) ?: return null
        if (parts.size < 2) return null
        return parts[0] * 256 + parts[1]
    }

    /**
     * Null when the reply has no data bytes after its header.
     */
    fun firstByte(bytes: String, response: String): Int? = parseBytes(bytes, response)?.firstOrNull()

    /** Data bytes after the "41" + PID header of a mode-01 reply; null when the reply has none. */
    fun parseBytes(pidHex: String, response: String): List<Int>? =
        Lists.extractBytes(response, "41" + pidHex.uppercase(Locale.ROOT))?.takeIf { it.isNotEmpty() }
}
