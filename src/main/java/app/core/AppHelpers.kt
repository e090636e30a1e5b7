/*
 * Gathers shared helpers in one companion object, along with a few process-wide fields that
 * several of them read and write. The Bluetooth helpers and the device preferences share the
 * obd_prefs file, and the threshold loaders read obd_alert_thresholds with built-in defaults. The
 * launcher and radio pickers collect candidate activities, filter and deduplicate them, and pass
 * them to showAppListDialog. startLocationTracking publishes one tracker in locationTracker, and
 * the key dispatchers cache their reflective lookups in companion fields on first use. Theme
 * checks run before styled attributes are obtained, and the binary searches return the inverted
 * insertion point when they miss.
 */
package app.core

import android.animation.TimeInterpolator
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.content.res.Resources
import android.content.res.TypedArray
import android.content.res.XmlResourceParser
import android.graphics.Color
import android.graphics.Path
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.location.LocationManager
import android.os.Build
import android.os.Looper
import android.provider.Settings
import android.util.AttributeSet
import android.util.Base64
import android.util.Log
import android.util.SparseArray
import android.util.TypedValue
import android.util.Xml
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.animation.AnimationUtils
import android.view.animation.Interpolator
import android.view.animation.PathInterpolator
import android.widget.TextView
import androidx.core.content.res.FontResourcesParserCompat
import androidx.core.graphics.ColorUtils
import androidx.core.provider.FontRequest
import androidx.core.view.KeyEventDispatcher
import com.veltaria.app.R
import com.google.android.material.navigation.NavigationView
import java.io.ByteArrayOutputStream
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStream
import java.lang.ref.Reference
import java.lang.ref.WeakReference
import java.lang.reflect.Field
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import java.security.MessageDigest
import java.util.ConcurrentModificationException
import java.util.Locale
import java.util.Objects
import java.util.zip.DataFormatException
import kotlin.coroutines.CoroutineContext
import java.util.zip.Deflater
import java.util.zip.DeflaterOutputStream
import java.util.zip.Inflater
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException

abstract class AppHelpers {
    companion object {
        @JvmField
        var sharedPrefsHolder: EventHandler? = null

        /**
         * Set by startLocationTracking only after its tracker is fully configured; while it is
         * non-null, later calls to that method return early. Volatile so that threads other than
         * the writer see the published tracker.
         */
        @JvmField
        @Volatile var locationTracker: Scheduler? = null

        @JvmField
        @Volatile var lastLocationAccuracy = 0f

        /**
         * startLocationTracking resets this to 0 when location permission is missing.
         */
        @JvmField
        @Volatile var lastLocationTime = 0L

        @JvmField
        var pickerListener: Transformer? = null

        /**
         * Single-element form of CoroutineContext.get: the element is returned only when its own
         * key is the requested one, and null otherwise.
         */
        @JvmStatic
        fun findByKey(element: CoroutineContext.Element, key: CoroutineContext.Key<*>): CoroutineContext.Element? {
            return if (element.key == key) {
                element
            } else {
                null
            }
        }

        /**
         * Reflection cache for dispatchKeyEvent. Each done flag is set after the first lookup even
         * when the lookup fails, so a missing method or field is searched for only once and the
         * stored Method or Field then stays null.
         */
        @JvmField
        var menuKeyLookupDone = false
        @JvmField
        var onMenuKeyEventMethod: Method? = null
        @JvmField
        var dialogKeyLookupDone = false
        @JvmField
        var dialogOnKeyListenerField: Field? = null

        /** GPS speed is not used while this is set (suspended); nothing in this build sets it. */
        @JvmField
        @Volatile
        var locationStarted = false

        /** Set while the GPS tracker runs; the scanner reads every PID each cycle meanwhile. */
        @JvmField
        @Volatile
        var locationTracking = false

        /**
         * Shared zero-length arrays that callers can return for an empty result without allocating
         * each time.
         */
        @JvmField
        val EMPTY_INTS: IntArray = intArrayOf()

        // Object array for zero-length arrays
        @JvmField
        val EMPTY_OBJECTS: Array<Any?> = arrayOf()

        // Shared closed-empty marker
        @JvmField
        val CLOSED_EMPTY_STATE = ExactMatchFilter("CLOSED_EMPTY", 1)

        @JvmField
        val EMPTY_HOLDER = EventHandler(null as Method?, null as Method?, null as Method?)

        /**
         * Seven four-byte constants, each made of three ASCII digit characters followed by a zero
         * byte; E and F hold identical bytes.
         */
        @JvmField
        val VERSION_TAG_A = byteArrayOf('0'.code.toByte(), '1'.code.toByte(), '5'.code.toByte(), 0)
        @JvmField
        val VERSION_TAG_B = byteArrayOf('0'.code.toByte(), '1'.code.toByte(), '0'.code.toByte(), 0)
        @JvmField
        val VERSION_TAG_C = byteArrayOf('0'.code.toByte(), '0'.code.toByte(), '9'.code.toByte(), 0)
        @JvmField
        val VERSION_TAG_D = byteArrayOf('0'.code.toByte(), '0'.code.toByte(), '5'.code.toByte(), 0)
        @JvmField
        val VERSION_TAG_E = byteArrayOf('0'.code.toByte(), '0'.code.toByte(), '1'.code.toByte(), 0)
        @JvmField
        val VERSION_TAG_F = byteArrayOf('0'.code.toByte(), '0'.code.toByte(), '1'.code.toByte(), 0)
        @JvmField
        val VERSION_TAG_G = byteArrayOf('0'.code.toByte(), '0'.code.toByte(), '2'.code.toByte(), 0)

        @JvmField
        val COLOR_PRIMARY_ATTRS = intArrayOf(R.attr.colorPrimary)
        @JvmField
        val COLOR_PRIMARY_VARIANT_ATTRS = intArrayOf(R.attr.colorPrimaryVariant)

        /**
         * An attribute that points at a color resource is read through getColor, while an inline
         * color literal comes back with resourceId 0 and its ARGB value in data. An attribute that
         * cannot be resolved yields defaultValue.
         */
        @JvmStatic
        fun resolveColorAttr(context: Context, attr: Int, defaultValue: Int): Int {
            return AccessService.resolveAttr(context, attr)
                ?.let { tv -> if (tv.resourceId != 0) context.getColor(tv.resourceId) else tv.data }
                ?: defaultValue
        }

        /**
         * Uses the same resource-or-literal rule as resolveColorAttr, but takes no default.
         * Resolution goes through resolveAttrOrThrow, which also receives the view's class name.
         */
        @JvmStatic
        fun resolveViewColorAttr(view: View, attr: Int): Int {
            val context = view.context
            val value = AccessService.resolveAttrOrThrow(attr, view.context, view.javaClass.canonicalName)
            val resourceId = value.resourceId
            return if (resourceId != 0) context.getColor(resourceId) else value.data
        }

        @JvmStatic
        fun getDrawableFromRes(context: Context, id: Int): Drawable? {
            val f = DrawableManager.getInstance()
            return f.getDrawable(context, id)
        }

        /**
         * Preferences file and key shared by getLastConnectedMac, isDeviceRemembered and
         * saveConnectedDevice.
         */
        const val PREFS_NAME = "obd_prefs"
        const val KEY_LAST_MAC = "LAST_CONNECTED_DEVICE_MAC"

        /**
         * Uses the application context, so the same preferences file is opened whatever context is
         * passed in. An empty or whitespace-only saved value is treated as no value, so callers
         * get either null or a non-blank string.
         */
        @JvmStatic
        fun getLastConnectedMac(context: Context): String? {
            val prefs = context.applicationContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            val mac = prefs.getString(KEY_LAST_MAC, null)

            if (mac.isNullOrBlank()) return null

            return mac
        }

        /**
         * Returns null until an install_uuid has been stored in billing_device. Otherwise it
         * hashes the uuid, ANDROID_ID and package name joined by '|', so the result changes if any
         * of the three changes. A null ANDROID_ID is replaced by the literal unknown.
         */
        @JvmStatic
        fun getInstallId(context: Context): String? {
            val prefs = context.getSharedPreferences("billing_device", Context.MODE_PRIVATE)
            val uuid = prefs.getString("install_uuid", null) ?: return null
            val androidId = Settings.Secure.getString(
                context.contentResolver, Settings.Secure.ANDROID_ID,
            ) ?: "unknown"
            val raw = "$uuid|$androidId|${context.packageName}"
            return sha256Hex(raw)
        }

        /**
         * Converts one cubic-bezier control point. All four points, the y values included, must
         * lie in [0, 1]. A non-numeric entry fails in toFloat with NumberFormatException before
         * the range check runs.
         */
        @JvmStatic
        fun parseEasingPoint(controlPoints: Array<String>, index: Int): Float {
            controlPoints[index].toFloat().let {
                if (it < 0 || it > 1) {
                    throw IllegalArgumentException(
                        "Motion easing control point value must be between 0 and 1; instead got: $it"
                    )
                }
                return it
            }
        }

        /**
         * The key decides when present; otherwise the four fields are hashed. A null holder
         * hashes to 0.
         */
        @JvmStatic
        fun hashKey(holder: androidx.core.app.Person?): Int {
            if (holder == null) return 0
            val key = holder.key
            return key?.hashCode() ?: Objects.hash(
                holder.name, holder.uri, holder.isBot, holder.isImportant
            )
        }

        /**
         * From API 31 (VERSION_CODES.S), scanning and connecting need the runtime BLUETOOTH_SCAN
         * and BLUETOOTH_CONNECT permissions. Older versions need fine location for discovery,
         * together with the legacy BLUETOOTH and BLUETOOTH_ADMIN permissions.
         */
        @JvmStatic
        fun getBluetoothPermissions(): Array<String> {
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                arrayOf(
                    android.Manifest.permission.BLUETOOTH_SCAN,
                    android.Manifest.permission.BLUETOOTH_CONNECT
                )
            } else {
                arrayOf(
                    android.Manifest.permission.ACCESS_FINE_LOCATION,
                    android.Manifest.permission.BLUETOOTH,
                    android.Manifest.permission.BLUETOOTH_ADMIN
                )
            }
        }

        /**
         * Every permission returned by getBluetoothPermissions must be granted; a single missing
         * one makes the result false.
         */
        @JvmStatic
        fun hasBluetoothPermissions(context: Context): Boolean {
            return getBluetoothPermissions().all { perm ->
                ObdUtils.getPermissionStatus(context, perm) == PackageManager.PERMISSION_GRANTED
            }
        }

        /**
         * Relies on getLastConnectedMac, so a blank saved address counts as no remembered device.
         */
        @JvmStatic
        fun isDeviceRemembered(context: Context): Boolean {
            return getLastConnectedMac(context) != null
        }

        /**
         * Looks up value in parallel arrays, where hashes is sorted and keys[i] belongs to
         * hashes[i]. The binary search lands on some index with a matching hash. The code then
         * scans forward and backward through the run of equal hashes, comparing keys with ==. The
         * result is the key's index, or a negative number whose bitwise inverse is an insertion
         * point.
         */
        @JvmStatic
        fun indexOfValue(buckets: HashBuckets, value: Any?, hash: Int): Int {
            val n = buckets.size
            if (n == 0) {
                return -1
            }
            val index = try {
                // An IndexOutOfBoundsException from the search is rethrown as
                // ConcurrentModificationException, so arrays that no longer agree with size are
                // reported as a concurrent change.
                binarySearchInt(size = buckets.size, key = hash, array = buckets.hashes)
            } catch (e: IndexOutOfBoundsException) {
                throw ConcurrentModificationException()
            }

            // If the hash code wasn't found, then we have no entry for this value.
            if (index < 0) {
                return index
            }

            // If the key at the returned index matches, that's what we want.
            if (value == buckets.keys[index]) {
                return index
            }

            // Search for a matching key after the index.
            var end = index + 1
            while (end < n && buckets.hashes[end] == hash) {
                if (value == buckets.keys[end]) return end
                end++
            }

            // Search for a matching key before the index.
            var i = index - 1
            // If both scans fail, the result is the inverse of end, one past the last equal hash,
            // so a new entry with this hash goes after its run. Example: with hashes [3, 7, 7, 9]
            // and neither 7-slot key matching, the search returns 1, end stops at 3, and the
            // result is -4.
            while (i >= 0 && buckets.hashes[i] == hash) {
                if (value == buckets.keys[i]) return i
                i--
            }

            // Key not found -- return the complement of the position at the end of the hash chain.
            return end.inv()
        }

        /**
         * Computes relative luminance from the RGB channels, ignoring alpha, and calls the color
         * light when Y exceeds 50 on the 0..100 scale. Example: white gives linear r = g = b = 1
         * and Y = 100, so true. Mid grey 0x808080 linearises to about 0.216 per channel, giving Y
         * of about 21.6, so false. The value 0 (transparent black) returns false at once.
         */
        @JvmStatic
        fun isLightColor(color: Int): Boolean {
            if (color == 0) return false
            // The scratch array kept in ColorMath.xyzBuffer is reused when present, and is created
            // and stored on first use. X and Z are filled as well, although only Y decides the
            // result.
            val buffer = ColorMath.xyzBuffer
            var xyz = buffer.get() as DoubleArray?
            if (xyz == null) {
                xyz = DoubleArray(3)
                buffer.set(xyz)
            }
            val red = Color.red(color)
            val green = Color.green(color)
            val blue = Color.blue(color)
            if (xyz.size != 3) {
                throw IllegalArgumentException("outXyz must have a length of 3.")
            }
            // sRGB to linear, then to CIE XYZ; Y is the relative luminance
            var r = red / 255.0
            // Standard sRGB transfer function: channel values below 0.04045 are scaled linearly,
            // and larger ones follow the 2.4 power curve.
            r = if (r < 0.04045) r / 12.92 else Math.pow((r + 0.055) / 1.055, 2.4)
            var g = green / 255.0
            g = if (g < 0.04045) g / 12.92 else Math.pow((g + 0.055) / 1.055, 2.4)
            var b = blue / 255.0
            b = if (b < 0.04045) b / 12.92 else Math.pow((b + 0.055) / 1.055, 2.4)
            xyz[0] = (0.1805 * b + (0.3576 * g + 0.4124 * r)) * 100.0
            xyz[1] = (0.0722 * b + (0.7152 * g + 0.2126 * r)) * 100.0
            xyz[2] = (b * 0.9505 + (g * 0.1192 + r * 0.0193)) * 100.0
            return xyz[1] / 100.0 > 0.5
        }

        /**
         * True only for a DataContract whose arity equals arity. An ItemCountSource supplies its
         * own count, SpeechCallback counts as 0, Transformer as 1 and Function2 as 2. Any other
         * DataContract gets -1, which matches no non-negative arity.
         */
        @JvmStatic
        fun matchesType(arity: Int, value: Any?) = value is DataContract && when (value) {
            is ItemCountSource -> value.count
            is SpeechCallback -> 0
            is Transformer -> 1
            is Function2<*, *, *> -> 2
            else -> -1
        } == arity

        /**
         * A plain text test that does not parse the arguments. path(M0,0 L1,1) matches path, while
         * cubic-bezier(...) does not.
         */
        @JvmStatic
        fun isFunctionCall(expression: String, functionName: String): Boolean {
            return expression.startsWith("$functionName(") && expression.endsWith(")")
        }

        /**
         * Scales the overlay's own alpha by alpha, rounds it, and composites the result over
         * backgroundColor. Example: an opaque overlay with alpha 0.5 gets alpha round(127.5) = 128
         * before compositing.
         */
        @JvmStatic
        fun blendColorAlpha(backgroundColor: Int, alpha: Float, overlayBaseColor: Int): Int {
            val overlayAlpha: Int = Math.round(Color.alpha(overlayBaseColor) * alpha)
            val overlayColor: Int = ColorUtils.setAlphaComponent(overlayBaseColor, overlayAlpha)
            val blendedColor = ColorUtils.compositeColors(overlayColor, backgroundColor)
            return blendedColor
        }

        /**
         * Each threshold loader reads obd_alert_thresholds and falls back to its built-in default
         * for any key never stored. Here 95 is the warning level and 100 the critical one. A key
         * stored with a different type makes the getter throw ClassCastException.
         */
        @JvmStatic
        fun loadCoolantThresholds(context: Context): CoolantThresholds {
            val sp = context.getSharedPreferences("obd_alert_thresholds", Context.MODE_PRIVATE)
            return CoolantThresholds(
                sp.getInt("coolant_warn", 95),
                sp.getInt("coolant_crit", 100)
            )
        }

        /**
         * Battery voltage has a low band and a high band, so there are four limits. The defaults
         * are 13.0 and 12.5 for the low warning and low critical levels, and 15.0 and 15.5 for the
         * high ones.
         */
        @JvmStatic
        fun loadBatteryThresholds(context: Context): BatteryThresholds {
            val sp = context.getSharedPreferences("obd_alert_thresholds", Context.MODE_PRIVATE)
            return BatteryThresholds(
                sp.getFloat("batt_low_warn", 13.0f),
                sp.getFloat("batt_low_crit", 12.5f),
                sp.getFloat("batt_high_warn", 15.0f),
                sp.getFloat("batt_high_crit", 15.5f)
            )
        }

        /**
         * Speed and RPM follow the same pattern with integer limits, where critical is above
         * warning: 100 and 120 for speed, and 4000 and 5500 for RPM by default.
         */
        @JvmStatic
        fun loadSpeedThresholds(context: Context): SpeedThresholds {
            val sp = context.getSharedPreferences("obd_alert_thresholds", Context.MODE_PRIVATE)
            return SpeedThresholds(
                sp.getInt("speed_warn", 100),
                sp.getInt("speed_crit", 120)
            )
        }

        @JvmStatic
        fun loadRpmThresholds(context: Context): RpmThresholds {
            val sp = context.getSharedPreferences("obd_alert_thresholds", Context.MODE_PRIVATE)
            return RpmThresholds(
                sp.getInt("rpm_warn", 4000),
                sp.getInt("rpm_crit", 5500)
            )
        }

        /**
         * Unlike the other loaders, the critical default (10) is below the warning default (20),
         * so both fuel limits sit on the low side.
         */
        @JvmStatic
        fun loadFuelThresholds(context: Context): FuelThresholds {
            val sp = context.getSharedPreferences("obd_alert_thresholds", Context.MODE_PRIVATE)
            return FuelThresholds(
                sp.getInt("fuel_warn", 20),
                sp.getInt("fuel_crit", 10)
            )
        }

        /**
         * Merges the lists in argument order. The key is componentName(), or the package name when
         * that is null. putIfAbsent keeps the first entry seen for each key, and LinkedHashMap
         * keeps first-insertion order.
         */
        @JvmStatic
        fun dedupeByKey(vararg sources: List<LaunchEntry>): List<LaunchEntry> {
            val map = LinkedHashMap<String, LaunchEntry>()
            for (src in sources) {
                for (e: LaunchEntry in src) {
                    val key = e.componentName() ?: e.packageName
                    map.putIfAbsent(key, e)
                }
            }
            return map.values.toList()
        }

        /**
         * Single-element form of CoroutineContext.minusKey: removing the element's own key leaves
         * EmptyCoroutineContext, and any other key leaves the element unchanged.
         */
        @JvmStatic
        fun findOrEmpty(element: CoroutineContext.Element, key: CoroutineContext.Key<*>): CoroutineContext {
            return if (element.key == key) kotlin.coroutines.EmptyCoroutineContext else element
        }

        /**
         * Writes the address and the transport's key to the same file that getLastConnectedMac
         * reads. apply() updates the in-memory values at once and writes to disk asynchronously,
         * so a failed disk write is not reported here.
         */
        @JvmStatic
        fun saveConnectedDevice(context: Context, address: String, type: TransportType) {
            val prefs = context.applicationContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            prefs.edit()
                .putString(KEY_LAST_MAC, address)
                .putString("transport_type", type.key)
                .apply()

            Log.i("AmanOBD", "[حفظ] مفضّل: $address ($type)")
        }

        /**
         * Runs both theme checks before obtaining the TypedArray, so a misconfigured theme fails
         * with IllegalArgumentException before any attribute is read. Recycling the returned
         * TypedArray is the caller's job.
         */
        @JvmStatic
        fun obtainStyledAttributesChecked(
            context: Context,
            attrs: AttributeSet?,
            attributeSet: IntArray,
            defStyleAttr: Int,
            defStyleRes: Int,
            vararg textAppearanceResIds: Int
        ): TypedArray {
            checkMaterialTheme(context, attrs, defStyleAttr, defStyleRes)
            checkTextAppearance(
                context,
                attrs,
                attributeSet,
                defStyleAttr,
                defStyleRes,
                *textAppearanceResIds
            )
            return context.obtainStyledAttributes(attrs, attributeSet, defStyleAttr, defStyleRes)
        }

        /**
         * Runs the same checks and lookup as obtainStyledAttributesChecked, but hands the
         * TypedArray to an EventHandler together with the context instead of returning it.
         */
        @JvmStatic
        fun obtainStyledHolder(
            context: Context,
            attrs: AttributeSet?,
            attributeSet: IntArray,
            defStyleAttr: Int,
            defStyleRes: Int,
            vararg textAppearanceResIds: Int
        ): EventHandler {
            checkMaterialTheme(context, attrs, defStyleAttr, defStyleRes)
            checkTextAppearance(
                context,
                attrs,
                attributeSet,
                defStyleAttr,
                defStyleRes,
                *textAppearanceResIds
            )
            val a: TypedArray = context.obtainStyledAttributes(attrs, attributeSet, defStyleAttr, defStyleRes)
            return EventHandler(context, a)
        }

        /**
         * Compares rangeEnd elements, starting at rangeOffset, with other, so rangeEnd acts as a
         * length. Example: elements [x, a, b] with offset 1 and length 2 equal listOf(a, b). A
         * list of any other size fails at once.
         */
        @JvmStatic
        fun rangeEquals(elements: Array<Any?>, rangeOffset: Int, rangeEnd: Int, other: List<*>): Boolean {
            if (rangeEnd != other.size) return false
            for (i in 0 until rangeEnd) {
                if (elements[rangeOffset + i] != other[i]) return false
            }
            return true
        }

        /**
         * Clears slots from `from` inclusive to `to` exclusive, dropping the references so the
         * removed objects can be garbage-collected.
         */
        @JvmStatic
        fun fillNulls(array: Array<Any?>, from: Int, to: Int) {
            for (i in from until to) {
                array[i] = null
            }
        }

        /**
         * Formats like AbstractCollection.toString, but writes (this Collection) for an element
         * that is the collection itself, so a self-containing collection does not recurse forever.
         * The capacity of 2 plus 3 per element is only a starting size.
         */
        @JvmStatic
        fun rangeToString(elements: Array<Any?>, rangeOffset: Int, rangeLength: Int, collection: Any?): String {
            val sb = StringBuilder(2 + rangeLength * 3)
            sb.append("[")
            for (i in 0 until rangeLength) {
                if (i > 0) sb.append(", ")
                val e = elements[rangeOffset + i]
                if (e === collection) sb.append("(this Collection)") else sb.append(e)
            }
            sb.append("]")
            return sb.toString()
        }

        /**
         * Replaces both arrays with new zero-filled ones of length newSize. Existing hashes and
         * keys are dropped, and size is left untouched.
         */
        @JvmStatic
        fun allocateArrays(buckets: HashBuckets, newSize: Int) {
            buckets.hashes = IntArray(newSize)
            buckets.keys = arrayOfNulls<Any>(newSize)
        }

        /**
         * Collects every activity that matches filter. API 33 and later pass MATCH_ALL through
         * ResolveInfoFlags; older versions use the int overload.
         */
        @JvmStatic
        fun queryLaunchableApps(
            pm: PackageManager,
            filter: Intent
        ): ArrayList<LaunchEntry> {
            val resolveInfos: List<ResolveInfo> = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                pm.queryIntentActivities(
                    filter,
                    PackageManager.ResolveInfoFlags.of(PackageManager.MATCH_ALL.toLong())
                )
            } else {
                @Suppress("DEPRECATION")
                pm.queryIntentActivities(filter, PackageManager.MATCH_ALL)
            }

            val all = mutableListOf<LaunchEntry>()
            for (ri in resolveInfos) {
                // Entries without activity info, a package or a class name are skipped, and a
                // blank label falls back to the package name.
                val ai = ri.activityInfo ?: continue
                val pkg = ai.packageName ?: continue
                val cls = ai.name ?: continue
                val label = ri.loadLabel(pm)?.toString().orEmpty()
                all.add(LaunchEntry(pkg, if (label.isBlank()) pkg else label, cls))
            }

            // إزالة التكرار بمفتاح الكومبوننت
            val seen = HashSet<String>()
            // The first occurrence of each component (or package, when componentName() is null) is
            // kept, and the query order is preserved.
            val uniq = ArrayList<LaunchEntry>()
            for (e in all) {
                val key = e.componentName() ?: e.packageName
                if (seen.add(key)) uniq.add(e)
            }
            return uniq
        }

        /**
         * Turns drawer rows whose text exactly matches one of sectionHeaders into non-interactive
         * section headers. Returns false when the menu view is absent or has no children yet, so
         * nothing was styled.
         */
        @JvmStatic
        fun styleDrawerSections(
            navView: NavigationView,
            sectionHeaders: LinkedHashSet<String>,
        ): Boolean {
            val menuView = findNavigationMenuView(navView) ?: return false
            if (menuView.childCount == 0) return false

            val ctx  = navView.context
            val dp   = ctx.resources.displayMetrics.density
            // Converts dp to pixels: at density 2.0 this gives 32 px on the sides, 28 px at the
            // top and 12 px at the bottom.
            val padH = (16 * dp).toInt()
            val padT = (14 * dp).toInt()
            val padB = (6  * dp).toInt()

            for (i in 0 until menuView.childCount) {
                val child = menuView.getChildAt(i)

                // A row's label is the row itself, its only TextView child, or the view with id
                // design_menu_item_text. Rows with none of these are skipped.
                val tv: TextView = when (child) {
                    is TextView    -> child
                    is ViewGroup   -> (child.childCount == 1 && child.getChildAt(0) is TextView)
                        .let { if (it) child.getChildAt(0) as TextView else null }
                        ?: child.findViewById(R.id.design_menu_item_text)
                    else -> null
                } ?: continue

                if (tv.text.toString() !in sectionHeaders) continue
                // The tag marks rows that are already restyled, so calling this again does not
                // apply the styling a second time.
                if (child.tag == "drawer_section_styled")  continue

                child.setBackgroundResource(R.drawable.bg_drawer_section_header)
                tv.setTextColor(ctx.getColor(R.color.aman_accent))
                tv.setTypeface(tv.typeface, Typeface.BOLD)
                tv.setPaddingRelative(padH, padT, padH, padB)

                // Turning off click, focus and enabled state stops the header from behaving like a
                // selectable menu item.
                child.isClickable  = false
                child.isFocusable  = false
                child.isEnabled    = false
                child.tag          = "drawer_section_styled"
            }
            return true
        }

        /**
         * Index 1 of ThemeEnforcement switches on the Material check, which requires
         * colorPrimaryVariant in the theme. colorPrimary is required in every case, so a
         * non-AppCompat theme fails even when the Material check is off.
         */
        @JvmStatic
        fun checkMaterialTheme(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) {
            val a = context.obtainStyledAttributes(
                attrs, R.styleable.ThemeEnforcement, defStyleAttr, defStyleRes
            )
            val isLaunchedWithMdcTheme = a.getBoolean(1, false)
            a.recycle()
            if (isLaunchedWithMdcTheme) {
                val outValue = TypedValue()
                val resolved =
                    context.theme.resolveAttribute(R.attr.isMaterialTheme, outValue, true)
                // Type 18 is TypedValue.TYPE_INT_BOOLEAN and data 0 means false. The variant check
                // therefore runs when isMaterialTheme is missing or is explicitly false.
                val materialThemeBooleanValue = (outValue.type == 18 && outValue.data == 0)
                if (!resolved || materialThemeBooleanValue) {
                    checkStyleAttrs(
                        context, COLOR_PRIMARY_VARIANT_ATTRS, "Theme.MaterialComponents"
                    )
                }
            }
            checkStyleAttrs(context, COLOR_PRIMARY_ATTRS, "Theme.AppCompat")
        }

        /**
         * Does nothing unless index 2 of ThemeEnforcement is true. When textAppearanceResIds are
         * given, each one is an index into attributeSet that must resolve to a resource. Without
         * them, index 0 of ThemeEnforcement must resolve instead. Both TypedArrays are recycled
         * before the exception is thrown.
         */
        @JvmStatic
        fun checkTextAppearance(
            context: Context,
            attrs: AttributeSet?,
            attributeSet: IntArray,
            defStyleAttr: Int,
            defStyleRes: Int,
            vararg textAppearanceResIds: Int
        ) {
            val a = context.obtainStyledAttributes(
                attrs, R.styleable.ThemeEnforcement, defStyleAttr, defStyleRes
            )
            if (!a.getBoolean(2, false)) {
                a.recycle()
                return
            }
            var validTextAppearance = false
            if (textAppearanceResIds.isNotEmpty()) {
                val themeAttrs = context.obtainStyledAttributes(attrs, attributeSet, defStyleAttr, defStyleRes)
                validTextAppearance = true
                for (resId in textAppearanceResIds) {
                    // getResourceId returns the -1 default when the attribute holds no resource,
                    // so the first such index marks the check as failed and ends the loop.
                    if (themeAttrs.getResourceId(resId, -1) == -1) {
                        validTextAppearance = false
                        break
                    }
                }
                themeAttrs.recycle()
            } else if (a.getResourceId(0, -1) != -1) {
                validTextAppearance = true
            }
            a.recycle()
            if (!validTextAppearance) {
                throw IllegalArgumentException(
                    "This component requires that you specify a valid TextAppearance attribute. Update your app theme to inherit from Theme.MaterialComponents (or a descendant)."
                )
            }
        }

        /**
         * Resolves attrs against the current theme. The first attribute with no value recycles the
         * array and throws, naming themeName as the required parent theme.
         */
        @JvmStatic
        fun checkStyleAttrs(context: Context, attrs: IntArray, themeName: String) {
            val a = context.obtainStyledAttributes(attrs)
            for (ai in attrs.indices) {
                if (!a.hasValue(ai)) {
                    a.recycle()
                    throw IllegalArgumentException(
                        "The style on this component requires your app theme to be "
                                + themeName
                                + " (or a descendant)."
                    )
                }
            }
            a.recycle()
        }

        /**
         * Hashes the UTF-8 bytes with SHA-256, maps each of the 32 digest bytes through
         * LimitedBuffer(3).transform, and joins the pieces with no separator.
         */
        @JvmStatic
        fun sha256Hex(s: String): String =
            MessageDigest.getInstance("SHA-256")
                .digest(s.toByteArray(Charsets.UTF_8))
                .joinToString("") { LimitedBuffer(3).transform(it) as CharSequence }

        /**
         * Accepts only radices 2 through 36, the range that Java and Kotlin digit conversion
         * supports.
         */
        @JvmStatic
        fun checkRadix(radix: Int) {
            require(radix in 2..36) { "radix $radix was not in valid range ${2..36}" }
        }

        /**
         * Builds the candidate list in stages. First it gathers packages that declare a HOME
         * activity, plus installed packages whose lowercased name contains a launcher keyword.
         * Next it takes each package's exported activities, keyed by component and sorted. A
         * keyword filter then keeps radio and music entries. The survivors go to
         * showAppListDialog, whose empty case shows media_pick_launcher_empty.
         */
        @JvmStatic
        fun showLauncherPicker(
            activity: ActivityHost, title: String, listener: Transformer
        ) {
            val map = LinkedHashMap<String, ActivityTarget>()
            val pm = activity.packageManager
            val myPkg = activity.packageName

            // مرشّح المشغّل الرئيسي (HOME)
            val carIntents = listOf(
                Intent(Intent.ACTION_MAIN).addCategory("android.intent.category.HOME")
            )

            // 1) جلب الحزم التي تعلن مشغّلًا رئيسيًا
            val packagesFromHost = linkedSetOf<String>()
            for (intent in carIntents) {
                val result: List<ResolveInfo> =
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        pm.queryIntentActivities(intent, PackageFlags.matchFlags())
                    } else {
                        @Suppress("DEPRECATION")
                        pm.queryIntentActivities(intent, PackageManager.MATCH_ALL)
                    }
                // A linked set keeps discovery order and drops packages found through both routes.
                result.forEach { packagesFromHost.add(it.activityInfo.packageName) }
            }

            // 2) تطبيقات مثبّتة يحتوي اسم حزمتها على إحدى الكلمات المفتاحية
            val installedPkgs: List<ApplicationInfo> =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    pm.getInstalledApplications(PackageFlags.installedAppsFlags())
                } else {
                    pm.getInstalledApplications(0)
                }
            installedPkgs.forEach { ai ->
                val pkg = ai.packageName.lowercase(Locale.ROOT)
                if (AppClassifier.launcherKeywords.any {
                        StringUtils.contains(pkg, it as String, false)
                    }
                ) packagesFromHost.add(ai.packageName)
            }

            // 3) لكل حزمة: أنشطتها المُصدَّرة
            for (pkg in packagesFromHost) {
                // The app's own package is never offered; it is checked again per activity below.
                if (pkg == myPkg) continue
                // An exception for one package yields an empty list for that package instead of
                // aborting the whole picker. The ?: continue inside the try skips packages that
                // have no application info.
                val carActivities = try {
                    val info = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        pm.getPackageInfo(pkg, PackageFlags.packageInfoFlags())
                    } else {
                        pm.getPackageInfo(pkg, PackageManager.GET_ACTIVITIES)
                    }
                    val ai = info.applicationInfo ?: continue
                    val appLabel = pm.getApplicationLabel(ai).toString()
                    (info.activities ?: emptyArray()).filter { it.exported }.map { a ->
                        val actLabel = a.loadLabel(pm).toString().ifBlank {
                            // A blank activity label is built from the class name, for example
                            // a.b.MainPlayerActivity becomes MainPlayer.
                            a.name.substringAfterLast('.')
                                .removeSuffix("Activity")
                                .removeSuffix("Fragment")
                        }
                        if (AppClassifier.isExcludedActivity(a.packageName, actLabel, a.name)) {
                            null
                        } else {
                            // When the activity label equals the app label, ignoring case, it is
                            // shown alone; otherwise the two are combined as App — Activity.
                            ActivityTarget(a.packageName, a.name, if (actLabel.equals(appLabel, true)) actLabel else "$appLabel — $actLabel")
                        }
                    }
                } catch (e: Exception) {
                    emptyList<ActivityTarget?>()
                }

                for (item in carActivities) {
                    if (item == null || item.packageName == myPkg) continue
                    map.putIfAbsent(item.componentName(), item)
                }
            }

            val launchable = map.values.sortedWith(SortComparator(7))

            // فلترة نهائية
            val launchableList = ArrayList<ActivityTarget>()
            launchable.forEach { e ->
                val pkg = e.packageName
                val cls = e.activityClassName
                val label = e.label

                // Exclusion is checked again here because the final label may now include the app
                // label.
                if (AppClassifier.isExcludedActivity(pkg, label, cls)) return@forEach

                val l  = label.lowercase(Locale.ROOT)
                val s  = cls.lowercase(Locale.ROOT)

                // Rules are tried in order, so a radio package, the radio keywords and a music
                // package are all checked before the video rule. An entry that mentions video is
                // therefore dropped only when none of those kept it, and the music keywords are
                // consulted only after that.
                val keep = when {
                    // تطبيقات الراديو
                    AppClassifier.isRadioApp(pkg)                 -> true
                    AppClassifier.radioClassKeywords.any { StringUtils.contains(s, it as String, false) } -> true
                    AppClassifier.radioKeywords.any { StringUtils.contains(l, it as String, false) } -> true

                    // تطبيقات موسيقى صريحة
                    AppClassifier.isMusicApp(pkg, l)              -> true

                    // أي شيء فيه كلمة فيديو → اخفِه
                    l.contains("video") || s.contains("video")
                            || l.contains("فيديو")                         -> false

                    // كلمات مفتاحية موسيقية
                    AppClassifier.musicClassKeywords.any { StringUtils.contains(s, it as String, false) } -> true
                    AppClassifier.musicKeywords.any    { StringUtils.contains(l, it as String, false) } -> true

                    else -> false
                }
                if (!keep) return@forEach

                launchableList.add(e) // مستخدم فى الحوار
            }

            val entries = launchableList.map { LaunchEntry(it.packageName, it.label, it.activityClassName) }
            showAppListDialog(activity, title, entries, listener, activity.getString(R.string.media_pick_launcher_empty))
        }

        /**
         * An empty list shows a message with only an OK button, using emptyMessage or
         * media_pick_empty when it is null. Otherwise each entry's label becomes an item in list
         * order, and clicks go to ActionClickListener with the listener and the same list, so item
         * positions match list indices.
         */
        @JvmStatic
        fun showAppListDialog(activity: ActivityHost, title: String?, list: List<LaunchEntry>, listener: Transformer?, emptyMessage: String?) {
            if (list.isEmpty()) {
                val builder = AlertDialogBuilder(activity)
                val params = builder.params as AlertDialogParams
                params.title = title
                params.message = emptyMessage ?: activity.getString(R.string.media_pick_empty)
                builder.setPositiveButton(android.R.string.ok, null)
                builder.show()
                return
            }
            val labels: Array<CharSequence> = Array(list.size) { i -> list[i].label as CharSequence }
            val builder = AlertDialogBuilder(activity)
            (builder.params as AlertDialogParams).title = title
            builder.setItems(labels, ActionClickListener(listener, 1, list))
            builder.show()
        }

        /**
         * Unlike showLauncherPicker, candidates come from AppClassifier.findLaunchableApps with
         * the radio keywords and a LaunchableFilter(4). Each result is converted from
         * ActivityTarget to LaunchEntry and deduplicated with dedupeByKey before the dialog is
         * shown.
         */
        @JvmStatic
        fun showAppRadioPicker(
            activity: ActivityHost, listener: Transformer
        ) {
            val title = activity.getString(R.string.media_pick_radio_title)

            val myPkg = activity.packageName
            val filter = LaunchableFilter(4)

            val launchable = AppClassifier.findLaunchableApps(activity.packageManager, myPkg, AppClassifier.radioKeywords, filter)
                .map { val t = it as ActivityTarget; LaunchEntry(t.packageName, t.label, t.activityClassName) }

            val deduped: List<LaunchEntry> = dedupeByKey(launchable)

            showAppListDialog(activity, title, deduped, listener, activity.getString(R.string.media_pick_radio_empty))
        }

        /**
         * Keeps a single tracker. Without permission it clears lastLocationTime and returns, and
         * once locationTracker is set, later calls do nothing. The tracker is stored even when no
         * provider is available, so a later call does not retry.
         */
        @JvmStatic
        fun startLocationTracking(context: Context) {
            if (!LocationUtils.hasLocationPermission(context)) {
                lastLocationTime = 0L
                return
            }
            if (locationTracker != null) return
            val appCtx = context.applicationContext
            val tracker = Scheduler()
            tracker.locationManager = appCtx.getSystemService(Context.LOCATION_SERVICE) as LocationManager
            tracker.fallbackBuffer = LimitedBuffer(2)

            // Permission is checked again against the application context. Without it, the
            // fallback buffer is set to 0 and no updates are requested.
            if (!LocationUtils.hasLocationPermission(appCtx)) {
                (tracker.fallbackBuffer as LimitedBuffer?)?.setValue(0.0f)
            } else {
                tracker.start()
                val lm = tracker.locationManager as LocationManager
                // Providers are preferred in the order GPS, then network, then the first enabled
                // provider of any kind; the result is null when none is enabled.
                val provider = when {
                    lm.isProviderEnabled(LocationManager.GPS_PROVIDER)     -> LocationManager.GPS_PROVIDER
                    lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER) -> LocationManager.NETWORK_PROVIDER
                    else -> lm.getProviders(true).firstOrNull()
                }
                if (provider != null) {
                    tracker.locationListener = LocationUpdateListener(tracker)
                    // The last known fix is delivered before updates are requested, so readers
                    // have a value without waiting for the first callback.
                    tracker.deliver(LocationUtils.findLastKnownLocation(appCtx))
                    // Requests updates at most every 900 ms with no minimum distance, delivered on
                    // the main looper. If the request throws, the last known fix is delivered
                    // again instead.
                    try {
                        (tracker.locationManager as LocationManager).requestLocationUpdates(
                            provider, 900L, 0f, tracker.locationListener as LocationUpdateListener, Looper.getMainLooper()
                        )
                    } catch (e: Exception) {
                        tracker.deliver(LocationUtils.findLastKnownLocation(appCtx))
                    }
                } else {
                    tracker.deliver(LocationUtils.findLastKnownLocation(appCtx))
                }
            }
            locationTracker = tracker
        }

        /**
         * Orders null before any value, and the same reference, two nulls included, compares as 0.
         * Example: compareNullable(null, 5) is -1.
         */
        @JvmStatic
        fun <T : Comparable<Any>> compareNullable(a: T?, b: T?): Int {
            return when {
                a === b -> 0
                a == null -> -1
                b == null -> 1
                else -> a.compareTo(b as Any)
            }
        }

        /**
         * Multiplies the color's alpha by factor/255 using integer division, which truncates.
         * Example: alpha 200 with factor 128 gives 25600 / 255 = 100.
         */
        @JvmStatic
        fun scaleAlpha(color: Int, factor: Int): Int {
            val alpha = (Color.alpha(color) * factor) / 255
            return ColorUtils.setAlphaComponent(color, alpha)
        }

        // True if either type is 1 or 2, or is 4 while its value is not 2.
        @JvmStatic
        fun hasSpecialValue(value1: Int, value2: Int, type1: Int, type2: Int): Boolean {
            // Example: value1 2 with type1 4 and type2 0 gives false, while value1 3 with the same
            // types gives true.
            return (type1 == 1 || type1 == 2 || (type1 == 4 && value1 != 2))
                    || (type2 == 1 || type2 == 2 || (type2 == 4 && value2 != 2))
        }

        /**
         * Compresses at BEST_SPEED in zlib format. The use block closes the stream, which finishes
         * the compressed data before toByteArray reads it. Because the Deflater is supplied from
         * outside, closing the stream does not end it, so finally calls end() to free its native
         * memory.
         */
        @JvmStatic
        @Throws(IOException::class)
        fun deflate(uncompressedData: ByteArray): ByteArray {
            val def = Deflater(Deflater.BEST_SPEED)
            return try {
                val bos = ByteArrayOutputStream()
                DeflaterOutputStream(bos, def).use { dos -> dos.write(uncompressedData) }
                bos.toByteArray()
            } finally {
                def.end()
            }
        }

        /**
         * Writes the low numBytes bytes of value, least significant first. Example: 0x1234 with
         * numBytes 2 writes 0x34 and then 0x12; any higher bytes are dropped.
         */
        @JvmStatic
        @Throws(IOException::class)
        fun writeLongLE(os: ByteArrayOutputStream, value: Long, numBytes: Int) {
            val buf = ByteArray(numBytes)
            for (i in 0 until numBytes) buf[i] = ((value shr (8 * i)) and 0xFF).toByte()
            os.write(buf)
        }

        /**
         * Writes the low 16 bits of value in the same little-endian order.
         */
        @JvmStatic
        @Throws(IOException::class)
        fun writeShortLE(os: ByteArrayOutputStream, value: Int) = writeLongLE(os, value.toLong(), 2)

        /**
         * Acts only below API 28; from API 28 on it returns false. The KeyEventTag kept on the
         * view remembers the last event so that one KeyEvent instance is processed once. Its
         * keyViews field maps key codes to weak references of views.
         */
        @JvmStatic
        fun dispatchUnhandledKey(view: View, event: KeyEvent): Boolean {
            var handled = false
            // Below API 28, track per key code the view that last received it
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                var eventManager = view.getTag(R.id.tag_unhandled_key_event_manager) as KeyEventTag?
                var lastViewRef: Reference<*>? = null
                // Created once per view and stored under tag_unhandled_key_event_manager with all
                // three fields empty.
                if (eventManager == null) {
                    eventManager = KeyEventTag()
                    eventManager.viewsWithListeners = null
                    eventManager.keyViews = null
                    eventManager.lastEvent = null
                    view.setTag(R.id.tag_unhandled_key_event_manager, eventManager)
                }

                val lastEventRef = eventManager.lastEvent
                // Only a different event instance is processed; seeing the same instance again
                // skips straight to returning false.
                if (lastEventRef == null || lastEventRef.get() !== event) {
                    eventManager.lastEvent = WeakReference(event)
                    if (eventManager.keyViews == null) {
                        eventManager.keyViews = SparseArray<WeakReference<View>>()
                    }
                    val keyViews = eventManager.keyViews

                    // On key up, the entry for this key code is read and removed, which closes
                    // that key's down-up pair.
                    if (event.action == KeyEvent.ACTION_UP) {
                        val index = keyViews.indexOfKey(event.keyCode)
                        if (index >= 0) {
                            lastViewRef = keyViews.valueAt(index) as WeakReference<*>?
                            keyViews.removeAt(index)
                        }
                    }
                    if (lastViewRef == null) {
                        lastViewRef = keyViews.get(event.keyCode) as WeakReference<*>?
                    }
                    if (lastViewRef != null) {
                        val current = lastViewRef.get() as View?
                        if (current != null && current.isAttachedToWindow) {
                            val listeners = current.getTag(R.id.tag_unhandled_key_listeners) as ArrayList<*>?
                            if (listeners != null) {
                                val last = listeners.size - 1
                                if (last >= 0) {
                                    listeners[last]!!
                                    throw ClassCastException()
                                }
                            }
                        }
                        // Reports handled whenever a view reference was stored for this key code,
                        // even if that view has since been collected or detached.
                        handled = true
                    }
                }
            }
            return handled
        }


        /**
         * Dispatches a KeyEvent. On API 28+ it goes straight to [dispatcher]; below that, an
         * Activity or Dialog behind [window] gets the event the way the framework would route it,
         * and anything else goes to [fallbackView] and then [dispatcher].
         *
         * @param fallbackView The view to dispatch the KeyEvent to if [window] is not an Activity or [Dialog].
         * @param event The KeyEvent to dispatch
         * @return True if a callback processed the event, False if no callback handled the event.
         */
        @JvmStatic
        fun dispatchKeyEvent(
            dispatcher: KeyEventDispatcher.Component?,
            fallbackView: View?,
            window: Window.Callback?,
            event: KeyEvent
        ): Boolean {
            if (dispatcher == null) {
                return false
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                return dispatcher.superDispatchKeyEvent(event)
            }

            // Emulate API >= 28 logic.
            if (window is Activity) {
                // Below API 28 the Activity path follows the framework order: the user-interaction
                // callback, the action bar menu key, the window, unhandled-key listeners on the
                // decor view, and finally KeyEvent.dispatch with the activity as receiver.
                val activity = window
                activity.onUserInteraction()
                val win = activity.window
                if (win.hasFeature(Window.FEATURE_ACTION_BAR)) {
                    val actionBar = activity.getActionBar()
                    if (event.keyCode == KeyEvent.KEYCODE_MENU && actionBar != null) {
                        // onMenuKeyEvent is found by reflection once and cached. A missing method
                        // or a failed invocation leaves the key unhandled at this step.
                        if (!menuKeyLookupDone) {
                            try {
                                onMenuKeyEventMethod = actionBar.javaClass
                                    .getMethod("onMenuKeyEvent", KeyEvent::class.java)
                            } catch (ignored: NoSuchMethodException) {
                            }
                            menuKeyLookupDone = true
                        }
                        var handled = false
                        if (onMenuKeyEventMethod != null) {
                            try {
                                val result = onMenuKeyEventMethod!!.invoke(actionBar, event)
                                if (result != null) {
                                    handled = result as Boolean
                                }
                            } catch (ignored: IllegalAccessException) {
                            } catch (ignored: InvocationTargetException) {
                            }
                        }
                        if (handled) {
                            return true
                        }
                    }
                }

                if (win.superDispatchKeyEvent(event)) {
                    return true
                } else {
                    val decorView = win.decorView
                    if (ViewInsetsUtil.dispatchUnhandled(decorView, event)) {
                        return true
                    } else {
                        return event.dispatch(
                            activity,
                            if (decorView != null)
                                decorView.keyDispatcherState
                            else
                                null,
                            activity
                        )
                    }
                }
            } else if (window is Dialog) {
                val dialog = window
                // Dialog keeps its OnKeyListener in the private field mOnKeyListener, which is
                // read by reflection. The field lookup runs once, and a missing field skips this
                // step.
                if (!dialogKeyLookupDone) {
                    try {
                        val field = Dialog::class.java.getDeclaredField("mOnKeyListener")
                        field.isAccessible = true
                        dialogOnKeyListenerField = field
                    } catch (ignored: NoSuchFieldException) {
                    }
                    dialogKeyLookupDone = true
                }

                var mOnKeyListener: DialogInterface.OnKeyListener? = null
                if (dialogOnKeyListenerField != null) {
                    try {
                        mOnKeyListener = dialogOnKeyListenerField!!.get(dialog) as DialogInterface.OnKeyListener?
                    } catch (ignored: IllegalAccessException) {
                    }
                }
                // The dialog's listener sees the key before the dialog's window, the same order
                // Dialog's own dispatch uses.
                if (mOnKeyListener != null && mOnKeyListener.onKey(dialog, event.keyCode, event)) {
                    return true
                } else {
                    val window = dialog.window!!
                    if (window.superDispatchKeyEvent(event)) {
                        return true
                    } else {
                        val decorView = window.decorView
                        if (ViewInsetsUtil.dispatchUnhandled(decorView, event)) {
                            return true
                        } else {
                            return event.dispatch(
                                dialog,
                                if (decorView != null)
                                    decorView.keyDispatcherState
                                else
                                    null,
                                dialog
                            )
                        }
                    }
                }
            } else { // fallback case
                // Other callbacks first try the fallback view's unhandled-key listeners, then the
                // dispatcher's default dispatch.
                return fallbackView != null && ViewInsetsUtil.dispatchUnhandled(fallbackView, event) || dispatcher.superDispatchKeyEvent(event)
            }
        }

        /**
         * With ignoreCase, the uppercased chars are compared first, then the lowercase forms of
         * those uppercased chars. The second step catches pairs whose uppercase forms differ but
         * whose lowercase forms agree.
         */
        @JvmStatic
        fun charsEqual(ch1: Char, ch2: Char, ignoreCase: Boolean): Boolean {
            if (ch1 == ch2) return true
            if (!ignoreCase) return false

            // Uppercase both chars and compare again
            val upperCh1 = ch1.uppercaseChar()
            val upperCh2 = ch2.uppercaseChar()
            if (upperCh1 == upperCh2) return true

            // Uppercasing not enough, lowercase both chars and compare again
            return upperCh1.lowercaseChar() == upperCh2.lowercaseChar()
        }

        /**
         * Assigns widget to a dependency group for one orientation (0 uses horizontal ids,
         * otherwise vertical ids). The group then grows through the anchors this method collects,
         * and anchor collection calls back in for each connected widget.
         */
        @JvmStatic
        fun findOrCreateGroup(
            widget: ConstraintWidget,
            orientation: Int,
            list: ArrayList<ConstraintGroup>,
            startGroup: ConstraintGroup?
        ): ConstraintGroup? {
            var startGroup: ConstraintGroup? = startGroup
            val groupId = if (orientation == 0) widget.horizontalGroupId else widget.verticalGroupId
            // If the widget already belongs to a group other than startGroup, startGroup is merged
            // into that group and removed from list. If it already belongs to startGroup, the
            // method returns at once.
            if (groupId != -1 && (startGroup == null || groupId != startGroup.id)) {
                var i = 0
                while (i < list.size) {
                    val cg2 = list[i]
                    if (cg2.id == groupId) {
                        if (startGroup != null) {
                            startGroup.mergeInto(orientation, cg2)
                            list.remove(startGroup)
                        }

                        startGroup = cg2
                        break
                    }
                    i++
                }
            } else if (groupId != -1) {
                return startGroup
            }

            if (startGroup == null) {
                // A container with no group of its own joins the group of its first child that has
                // one for this orientation. Failing that, a new group is created.
                if (widget is LayoutWidgetContainer) {
                    val container = widget
                    var found = -1
                    for (i in 0 until container.childCount) {
                        val child = container.children[i]
                        if (orientation == 0) {
                            found = child.horizontalGroupId
                            if (found != -1) break
                        }
                        if (orientation == 1) {
                            found = child.verticalGroupId
                            if (found != -1) break
                        }
                    }
                    if (found != -1) {
                        for (i in list.indices) {
                            val cg2 = list[i]
                            if (cg2.id == found) {
                                startGroup = cg2
                                break
                            }
                        }
                    }
                }
                if (startGroup == null) {
                    startGroup = ConstraintGroup()
                    startGroup.widgets = ArrayList<ConstraintWidget>()
                    startGroup.next = null
                    startGroup.index = -1
                    // nextId++ gives each new group a distinct id across calls.
                    startGroup.id = ConstraintGroup.nextId++
                    startGroup.orientation = orientation
                }
                list.add(startGroup)
            }
            val cg: ConstraintGroup = startGroup
            val widgets = cg.widgets // list of all the widgets in the group
            // A widget is added only once; this contains check is what ends the mutual recursion
            // with anchor collection.
            if (!widgets.contains(widget)) {
                widgets.add(widget)

                // A guideline also pulls in its anchor in the opposite orientation: 1 for a
                // guideline with orientation 0, and 0 otherwise.
                if (widget is LayoutGuideline) {
                    val guideline = widget
                    guideline.anchor.collect(
                        if (guideline.orientation == 0) 1 else 0,
                        list,
                        cg
                    )
                }

                // mark the widget with this group's id and collect its connected anchors
                val id = cg.id
                // Horizontal grouping follows the start and end anchors, and vertical grouping
                // follows the top, bottom and baseline anchors; the center anchor is followed for
                // both.
                if (orientation == 0) {
                    widget.horizontalGroupId = id
                    widget.startAnchor.collect(orientation, list, cg)
                    widget.endAnchor.collect(orientation, list, cg)
                } else {
                    widget.verticalGroupId = id
                    widget.topAnchor.collect(orientation, list, cg)
                    widget.bottomAnchor.collect(orientation, list, cg)
                    widget.baselineAnchor.collect(orientation, list, cg)
                }
                widget.centerAnchor.collect(orientation, list, cg)
            }

            return cg
        }

        /**
         * Depth-first search that matches the simple class name NavigationMenuView rather than the
         * type. Returns the first match in child order, or null.
         */
        @JvmStatic
        fun findNavigationMenuView(view: View): ViewGroup? {
            val name = view.javaClass.simpleName
            if (name == "NavigationMenuView" && view is ViewGroup) return view
            if (view is ViewGroup) {
                for (i in 0 until view.childCount) {
                    val m = findNavigationMenuView(view.getChildAt(i))
                    if (m != null) return m
                }
            }
            return null
        }

        /**
         * Works like getInstallId without the stored uuid, so it never returns null: it hashes
         * ANDROID_ID (or unknown) and the package name joined by '|'.
         */
        @JvmStatic
        fun getDeviceIdHash(context: Context): String {
            val androidId = Settings.Secure.getString(
                context.contentResolver, Settings.Secure.ANDROID_ID
            ) ?: "unknown"
            val raw = "$androidId|${context.packageName}"
            return sha256Hex(raw)
        }

        /**
         * Decodes Base64 strings from resources in one of two layouts, chosen by the type of
         * element 0 alone. In an array of references, each non-zero reference names a string array
         * that becomes one inner list. A flat string array becomes the only inner list. Resource
         * id 0 and an empty array both give an empty result.
         */
        @JvmStatic
        fun loadStringArrays(res: Resources, arrayResId: Int): List<List<ByteArray>> {
            if (arrayResId == 0) return emptyList()

            fun decodeHash(base64Hash: String): ByteArray = Base64.decode(base64Hash, Base64.DEFAULT)

            val defaultResult: List<List<ByteArray>> = emptyList()

            // recycle in finally also runs for the early empty return and when decoding throws.
            val typedArray = res.obtainTypedArray(arrayResId)
            try {
                if (typedArray.length() == 0) return defaultResult

                val typeAt0 = typedArray.getType(0)
                val isTypeArrayOfArrays = typeAt0 == TypedValue.TYPE_REFERENCE

                return if (isTypeArrayOfArrays) {
                    buildList {
                        for (i in 0 until typedArray.length()) {
                            val certsRefId = typedArray.getResourceId(i, 0)
                            if (certsRefId != 0) {
                                val hashes = res.getStringArray(certsRefId)?.map { decodeHash(it) }.orEmpty()
                                add(hashes)
                            }
                        }
                    }
                } else {
                    res.getStringArray(arrayResId)
                        .map { decodeHash(it) }
                        .let { listOf(it) }
                }
            } finally {
                typedArray.recycle()
            }
        }

        /**
         * Two forms of font-family: with authority, package and query all set it describes a
         * provider font and its child elements are skipped; otherwise each font child becomes a
         * FontFileResourceEntry. Within font, the first index is used when present, else the second one.
         */
        @JvmStatic
        @Throws(IOException::class, XmlPullParserException::class)
        fun parseFontFamily(parser: XmlResourceParser, resources: Resources): FontResourcesParserCompat.FamilyResourceEntry? {
            // Skip to the first start tag.
            var type: Int
            // Skips any events before the first start tag; reaching the end of the document first
            // is an error.
            while (true) {
                type = parser.next()
                if (type == XmlPullParser.START_TAG || type == XmlPullParser.END_DOCUMENT) {
                    break
                }
            }
            if (type != XmlPullParser.START_TAG) {
                throw XmlPullParserException("No start tag found")
            }

            // require throws unless the current tag is font-family.
            parser.require(XmlPullParser.START_TAG, null, "font-family")
            val tag = parser.name
            if (tag == "font-family") {
                val array = resources.obtainAttributes(
                    Xml.asAttributeSet(parser),
                    StyleableAttrs.STROKE_ATTRS
                )
                val authority = array.getString(0)
                val packageName = array.getString(5)
                val query = array.getString(6)
                val systemFontModifiedFontFamilyName = array.getString(2)
                val fontResourceId = array.getResourceId(1, 0)
                // When absent, strategy defaults to 1 and timeout to 500.
                val strategy = array.getInteger(3, 1)
                val timeout = array.getInteger(4, 500)
                val fontVariationSettings = array.getString(7)

                array.recycle()
                if (authority != null && packageName != null && query != null) {
                    // Children of a provider family are consumed without being read, leaving the
                    // parser on the family's end tag.
                    while (parser.next() != XmlPullParser.END_TAG) {
                        skipElement(parser)
                    }
                    // fontResourceId names the array of encoded strings passed as certs; id 0
                    // gives an empty list.
                    val certs: List<List<ByteArray>> = loadStringArrays(resources, fontResourceId)
                    val variationSettings = fontVariationSettings

                    val changedFallback: FontRequest?
                    if (systemFontModifiedFontFamilyName != null) {
                        // The second request, using systemFontModifiedFontFamilyName as its query,
                        // is built only when that attribute is set. It shares the same authority,
                        // package and certs.
                        changedFallback = FontRequest(
                            authority,
                            packageName,
                            systemFontModifiedFontFamilyName,
                            certs
                        )
                    } else {
                        changedFallback = null
                    }
                    return FontFamilyFiles(
                        FontRequest(authority, packageName, query, certs),
                        changedFallback,
                        strategy,
                        timeout,
                        variationSettings,
                    )
                } else {
                    val fonts = ArrayList<FontResourcesParserCompat.FontFileResourceEntry>()
                    while (parser.next() != XmlPullParser.END_TAG) {
                        if (parser.eventType != XmlPullParser.START_TAG) {
                            continue
                        }

                        // Children other than font are skipped whole.
                        if (parser.name != "font") {
                            skipElement(parser)
                            continue
                        }

                        val array = resources.obtainAttributes(
                            Xml.asAttributeSet(parser),
                            StyleableAttrs.TINT_ATTRS
                        )
                        // Weight defaults to 400, italic is true only for the value 1, and the ttc
                        // index defaults to 0.
                        val weight = array.getInt(
                            if (array.hasValue(8)) 8 else 1,
                            400
                        )
                        val italicVal = 1 ==
                                array.getInt(if (array.hasValue(6)) 6 else 2, 0)
                        val ttcIndex = if (array.hasValue(9)) 9 else 3
                        val variationSettings =
                            array.getString(if (array.hasValue(7)) 7 else 4)
                        val ttcIndexVal = array.getInt(ttcIndex, 0)
                        val resId = if (array.hasValue(5)) 5 else 0
                        val fontResId = array.getResourceId(resId, 0)
                        val filename = array.getString(resId)
                        array.recycle()
                        // Anything nested inside a font element is skipped.
                        while (parser.next() != XmlPullParser.END_TAG) {
                            skipElement(parser)
                        }
                        fonts.add(
                            FontResourcesParserCompat.FontFileResourceEntry(
                                filename,
                                weight,
                                italicVal,
                                variationSettings,
                                ttcIndexVal,
                                fontResId
                            )
                        )
                    }
                    // A family with no font children yields null rather than an empty entry.
                    if (fonts.isEmpty()) {
                        return null
                    }
                    return FontResourcesParserCompat.FontFamilyFilesResourceEntry(fonts.toTypedArray())
                }
            } else {
                skipElement(parser)
                return null
            }
        }

        /**
         * Must be called with the parser on a start tag. It counts nested start and end tags and
         * returns just after the matching end tag. Example: starting at a in <a><b/></a>, depth
         * goes 1, 2, 1, 0.
         */
        @JvmStatic
        @Throws(IOException::class, XmlPullParserException::class)
        fun skipElement(parser: XmlResourceParser) {
            var depth = 1
            while (depth > 0) {
                when (parser.next()) {
                    XmlPullParser.START_TAG -> depth++
                    XmlPullParser.END_TAG -> depth--
                }
            }
        }

        /**
         * Example: clampInt(15, 0, 10) is 10 and clampInt(-3, 0, 10) is 0.
         */
        @JvmStatic
        fun clampInt(value: Int, minVal: Int, maxVal: Int): Int = when {
            value < minVal -> minVal
            value > maxVal -> maxVal
            else -> value
        }

        /**
         * Builds the message from the runtime class name, or null, passes the exception and this
         * class's name to ObdUtils.trimStackTrace, then throws. It never returns.
         */
        @JvmStatic
        fun throwClassCast(from: Any?, to: String): Nothing {
            val fromName = from?.javaClass?.name ?: "null"
            val e = ClassCastException("$fromName cannot be cast to $to")
            ObdUtils.trimStackTrace(e, AppHelpers::class.java.name)
            throw e
        }

        /**
         * null passes. Any other value must be a DataContract of arity 2 according to matchesType.
         * Example: a Transformer counts as arity 1, so it is rejected with ClassCastException.
         */
        @JvmStatic
        fun checkFunction2(value: Any?) {
            if (value != null && !matchesType(2, value)) throwClassCast(value, "kotlin.jvm.functions.Function2")
        }

        /**
         * A NaN input fails both comparisons and comes back unchanged.
         */
        @JvmStatic
        fun clampFloat(v: Float, lo: Float, hi: Float): Float {
            return if (v < lo) lo else if (v > hi) hi else v
        }

        /**
         * InputStream.read may return fewer bytes than requested, so reading repeats until n bytes
         * are filled. Reaching end of stream first throws IllegalStateException. An n of 0 returns
         * an empty array without reading.
         */
        @JvmStatic
        @Throws(IOException::class)
        fun readFully(stream: InputStream, n: Int): ByteArray {
            val out = ByteArray(n)
            var offset = 0
            while (offset < n) {
                val read = stream.read(out, offset, n - offset)
                if (read < 0) {
                    throw IllegalStateException("Not enough bytes to read: $n")
                }
                offset += read
            }
            return out
        }

        /**
         * Masking each byte with 0xFF stops sign extension, so 0xFF adds 255 rather than -1.
         * Example: the bytes 0x34, 0x12 with n 2 give 0x1234.
         */
        @JvmStatic
        @Throws(IOException::class)
        fun readLittleEndianLong(stream: InputStream, n: Int): Long {
            val bytes = readFully(stream, n)
            var result = 0L
            for (i in 0 until n) {
                val b = (bytes[i].toLong() and 0xFFL)
                result += b shl (8 * i)
            }
            return result
        }

        /**
         * Feeds the stream to an Inflater in 2048-byte chunks until the data is finished, a
         * dictionary is needed, or compressedSize bytes have been read. Output goes into one
         * preAllocSize buffer. The call fails unless exactly compressedSize bytes were read and
         * the inflater reached the end of the data. The whole buffer is returned, however many
         * bytes were produced.
         */
        @JvmStatic
        @Throws(IOException::class)
        fun inflateBytes(stream: FileInputStream, compressedSize: Int, preAllocSize: Int): ByteArray {
            val chunkSize = 2048
            val inflater = Inflater()
            val outBuffer = ByteArray(preAllocSize)
            val inputBuffer = ByteArray(chunkSize)
            var totalBytesRead = 0
            var outPos = 0
            try {
                while (!inflater.finished() && !inflater.needsDictionary() && totalBytesRead < compressedSize) {
                    val bytesRead = stream.read(inputBuffer)
                    if (bytesRead < 0) {
                        throw IllegalStateException("Invalid zip data. Stream ended after $totalBytesRead bytes. Expected $compressedSize bytes")
                    }
                    inflater.setInput(inputBuffer, 0, bytesRead)
                    try {
                        outPos += inflater.inflate(outBuffer, outPos, preAllocSize - outPos)
                    } catch (e: DataFormatException) {
                        throw IllegalStateException(e.message)
                    }
                    totalBytesRead += bytesRead
                }
                if (totalBytesRead != compressedSize) {
                    throw IllegalStateException(
                        "Didn't read enough bytes during decompression. " +
                                "expected=$compressedSize actual=$totalBytesRead"
                    )
                }
                if (inflater.finished()) {
                    return outBuffer
                }
                throw IllegalStateException("Inflater did not finish")
            } finally {
                // end() frees the Inflater's native memory on every exit path.
                inflater.end()
            }
        }

        /**
         * Binary search over the first size elements of a sorted array; a miss returns the
         * inverted insertion point. Example: [2, 5, 9] with key 7 ends with low 2 and returns -3.
         * ushr keeps the midpoint correct even if low + high overflows.
         */
        @JvmStatic
        fun binarySearchInt(size: Int, key: Int, array: IntArray): Int {
            var low = 0
            var high = size - 1
            while (low <= high) {
                val mid = (low + high) ushr 1
                val value = array[mid]
                when {
                    value < key -> low = mid + 1
                    value > key -> high = mid - 1
                    else -> return mid
                }
            }
            return low.inv()
        }

        /**
         * Same algorithm for longs, but the parameter order differs from binarySearchInt: the
         * array comes first.
         */
        @JvmStatic
        fun binarySearchLong(array: LongArray, size: Int, key: Long): Int {
            var low = 0
            var high = size - 1
            while (low <= high) {
                val mid = (low + high) ushr 1
                val value = array[mid]
                when {
                    value < key -> low = mid + 1
                    value > key -> high = mid - 1
                    else -> return mid
                }
            }
            return low.inv()
        }

        /**
         * Only a decimal integer (TYPE_INT_DEC) counts. An unset attribute, or one stored as any
         * other type, hex integers included, yields defaultValue.
         */
        @JvmStatic
        fun resolveIntegerAttr(context: Context, attr: Int, defaultValue: Int): Int {
            val value = AccessService.resolveAttr(context, attr)
            return if (value != null && value.type == TypedValue.TYPE_INT_DEC) value.data else defaultValue
        }

        /**
         * An unset attribute gives defaultInterpolator, and a value that is not a string throws. A
         * string that is neither cubic-bezier(...) nor path(...) is loaded as an interpolator
         * resource through value.resourceId.
         */
        @JvmStatic
        fun resolveThemeInterpolator(
            context: Context,
            attr: Int,
            defaultInterpolator: Interpolator?
        ): TimeInterpolator? {
            val value = TypedValue()
            if (!context.theme.resolveAttribute(attr, value, true)) {
                return defaultInterpolator
            }
            if (value.type != TypedValue.TYPE_STRING) {
                throw IllegalArgumentException(
                    "Motion easing theme attribute must be an @interpolator resource for ?attr/motionEasing*Interpolator attributes or a string for ?attr/motionEasing* attributes."
                )
            }
            val easing = (value.string as CharSequence?).toString()
            if (!isFunctionCall(easing, "cubic-bezier") && !isFunctionCall(easing, "path")) {
                return AnimationUtils.loadInterpolator(context, value.resourceId)
            }
            return if (isFunctionCall(easing, "cubic-bezier")) {
                // 13 and 5 are the lengths of cubic-bezier( and path(, so each substring is just
                // the argument text. Example: cubic-bezier(0.4,0,0.2,1) yields four points and
                // PathInterpolator(0.4, 0, 0.2, 1).
                val controlPoints = easing.substring(13, easing.length - 1).split(",")
                    .dropLastWhile { it.isEmpty() }.toTypedArray()
                if (controlPoints.size != 4) {
                    throw IllegalArgumentException(
                        "Motion easing theme attribute must have 4 control points if using bezier curve format; instead got: "
                                + controlPoints.size
                    )
                }
                PathInterpolator(
                    parseEasingPoint(controlPoints, 0),
                    parseEasingPoint(controlPoints, 1),
                    parseEasingPoint(controlPoints, 2),
                    parseEasingPoint(controlPoints, 3)
                )
            } else {
                if (!isFunctionCall(easing, "path")) {
                    throw IllegalArgumentException("Invalid motion easing type: $easing")
                }
                val pathData = easing.substring(5, easing.length - 1)
                val path = Path()
                // The path string is parsed into segments and replayed onto a Path. A parse
                // failure is rethrown with the path text in the message.
                val nodes = ObdUtils.parsePathData(pathData)
                try {
                    PathSegment.applyToPath(nodes, path)
                } catch (e: RuntimeException) {
                    throw RuntimeException("Error in parsing $pathData", e)
                }
                PathInterpolator(path)
            }
        }

        /**
         * Two nulls are equal; a null and a non-null are not. If only one key is null, the
         * keys differ.
         */
        @JvmStatic
        fun equalKeys(a: androidx.core.app.Person?, b: androidx.core.app.Person?): Boolean {
            if (a == null && b == null) return true
            if (a == null || b == null) return false
            val k1 = a.key
            val k2 = b.key
            return if (k1 == null && k2 == null) {
                // name is a CharSequence, so both names go through toString to compare their text
                // rather than their object types.
                a.name.toString() == b.name.toString()
                        && a.uri == b.uri
                        && a.isBot == b.isBot
                        && a.isImportant == b.isImportant
            } else {
                k1 == k2
            }
        }
    }
}
