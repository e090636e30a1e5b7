/*
 * Static helpers for an OBD dashboard. They describe trouble codes from a bundled catalog,
 * configure and feed the circular gauges, and keep trips and service records as JSON strings in
 * SharedPreferences. They also decide when to wake the app or auto-connect. Gauge setup runs
 * applyGaugeStyle → refreshGauges → configureGauge, and updateGauge then pushes each value and
 * alert level. Service records pass through a locked read-modify-write of one stored JSON array.
 * Shared static state covers the lazily loaded catalog maps, two locks and the wake debounce
 * stamp.
 */
package app.core;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.veltaria.app.DashboardActivity;
import com.veltaria.app.R;
import com.veltaria.app.media.MediaNotificationListener;
import com.veltaria.app.ui.CircularGaugeView;
import com.veltaria.app.ui.GearDisplayView;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.CoroutineExceptionHandler;
import kotlinx.coroutines.Job;
import java.util.WeakHashMap;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import kotlin.collections.EmptyList;

public abstract class ObdUtils {
    /**
     * Two nulls count as equal; a null a only equals a null b, and otherwise the result is
     * whatever a.equals(b) returns.
     */
    public static boolean equalsNullSafe(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    /**
     * Builds a fixed year-month-day hour:minute text from the default time zone of
     * Calendar.getInstance(); unlike formatDate it does not follow the locale's field order.
     */
    public static String formatDateTime(long timeMs) {
        Object[] parts = new Object[5];
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeMs);
        parts[0] = calendar.get(Calendar.YEAR);
        // Calendar months are zero-based, so a MONTH of 2 becomes 3 and prints as "03"; without
        // the +1 every date would show the previous month.
        parts[1] = calendar.get(Calendar.MONTH) + 1;
        parts[2] = calendar.get(Calendar.DAY_OF_MONTH);
        parts[3] = calendar.get(Calendar.HOUR_OF_DAY);
        parts[4] = calendar.get(Calendar.MINUTE);
        // The five fields fill the pattern in order, and %04d and %02d zero-pad them, so hour 9
        // and minute 5 print as "09:05".
        return String.format("%04d-%02d-%02d %02d:%02d", Arrays.copyOf(parts, 5));
    }

    /**
     * Builds a one-line label for a trouble code. The kind text comes from the status ordinal: 0
     * stored, 1 pending, 2 permanent; any other ordinal throws UnknownModeException. The
     * description comes from lookupDtcDescription, which also supplies the unknown-code text.
     */
    public static String describeDtc(Context context, DtcRecord item) {
        checkParameterNotNull(context, "context");
        checkParameterNotNull(item, "item");
        int ordinal = item.status.ordinal();
        String kindLabel;
        if (ordinal == 0) {
            kindLabel = context.getString(R.string.dtc_kind_stored);
        } else if (ordinal == 1) {
            kindLabel = context.getString(R.string.dtc_kind_pending);
        } else if (ordinal == 2) {
            kindLabel = context.getString(R.string.dtc_kind_permanent);
        } else {
            throw new UnknownModeException();
        }
        checkNotNull(kindLabel);
        String code = item.code;
        checkParameterNotNull(code, "code");
        // Example: code "P0301" with description "Misfire" gives "<kind> — P0301 — Misfire", while
        // a description already starting with "p0301", compared without case, gives "<kind> —
        // <description>".
        String description = lookupDtcDescription(context, code);
        // Prefix the code only when the description does not already start with it
        return kindLabel + " \u2014 "
                + (!description.regionMatches(true, 0, code, 0, code.length())
                        ? code + " \u2014 " + description
                        : description);
    }

    /**
     * Turns one saved placement object into a GaugeSlotLayout by matching its "id" against each
     * GaugeId key in entry order; the first match wins. Missing fields fall back to left and top
     * 0, width and height 0.2, and visible true.
     */
    public static GaugeSlotLayout parseGaugePlacement(JSONObject object) {
        String id = object.optString("id");
        EntryList entries = GaugeId.entries;
        Iterator iterator = ListUtils.iteratorOf(entries, entries);
        GaugeId gaugeId = null;
        while (iterator.hasNext()) {
            GaugeId candidate = (GaugeId) iterator.next();
            if (candidate.key.equals(id)) {
                gaugeId = candidate;
                break;
            }
        }
        // An unknown or missing id yields null, so callers must skip the entry rather than place a
        // gauge.
        if (gaugeId == null) {
            return null;
        }
        return new GaugeSlotLayout(gaugeId, (float) object.optDouble("l", 0.0), (float) object.optDouble("t", 0.0),
                (float) object.optDouble("w", 0.2), (float) object.optDouble("h", 0.2), object.optBoolean("v", true));
    }

    public static Object parseServiceRecordPlaceholder() {
        return null;
    }

    /**
     * Reads one service record. "id", "serviceDateMs" and "centerName" are required. The rest are
     * optional, with defaults of "general" type, empty parts and work text, and false sharing.
     * Optional numbers become null when their key is absent, and a blank phone becomes null. The
     * key names mirror saveServiceRecords, so both must change together.
     */
    public static ServiceRecord parseServiceRecord(JSONObject obj) {
        try {
            return new ServiceRecord(
                    obj.getString("id"),
                    obj.getLong("serviceDateMs"),
                    obj.getString("centerName"),
                    obj.optString("serviceType", "general"),
                    obj.optString("partsChanged", ""),
                    obj.optString("workDone", ""),
                    obj.has("odometerKm") ? Float.valueOf((float) obj.getDouble("odometerKm")) : null,
                    StringUtils.isBlank(obj.optString("phone")) ? null : obj.optString("phone"),
                    obj.has("lat") ? Double.valueOf(obj.getDouble("lat")) : null,
                    obj.has("lng") ? Double.valueOf(obj.getDouble("lng")) : null,
                    obj.optBoolean("sharedToCommunity", false),
                    obj.has("communityWorkshopId") ? Long.valueOf(obj.getLong("communityWorkshopId")) : null
            );
        } catch (Exception e) {
            // Any parse failure, such as a missing required key or a non-numeric date, drops just
            // this record, because parseServiceRecords skips nulls instead of failing the whole
            // list.
            return null;
        }
    }

    /**
     * Writes the package's lastUpdateTime as one 8-byte long into the marker file.
     * installBaselineProfile reads it back with readLong and skips reinstalling while the value
     * still matches. Write errors are swallowed, so a missing or short marker simply leads to a
     * fresh install on the next call.
     */
    public static void writeProfileMarker(PackageInfo packageInfo, File profileDir) {
        File markerFile = new File(profileDir, "profileinstaller_profileWrittenFor_lastUpdateTime.dat");
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(markerFile))) {
            out.writeLong(packageInfo.lastUpdateTime);
        } catch (IOException ignored) {}
    }

    /**
     * Opens the dashboard when the car connects. It acts only when the pro check passes, the
     * cached access flag is set and the auto-launch setting is on. The access flag comes from the
     * in-memory ProAccessCache state when present, else from the "pro_access_cache" preferences. A
     * remembered adapter address also triggers an auto-connect before the activity starts.
     */
    public static void wakeAppOnCarConnect(Context context, String reason) {
        checkParameterNotNull(context, "context");
        boolean accessActive;
        // The same access rule appears in applyGaugeStyle; keep both in step when changing it.
        if (!ObdUtilKt.isProUnlocked(context)) {
            accessActive = false;
        } else {
            DeviceStatus cachedState = ProAccessCache.accessState;
            accessActive = cachedState != null
                    ? cachedState.accessActive
                    : context.getSharedPreferences("pro_access_cache", 0).getBoolean("access_active", false);
        }
        if (!accessActive) return;
        if (!AppUtils.isAutoLaunchCarScreen(context)) return;

        long now = System.currentTimeMillis();
        // Calls within 8000 ms of the last accepted wake are dropped: a wake at 0 ms blocks one at
        // 5000 ms but not one at 9000 ms. The stamp is set only by calls that pass every gate, so
        // rejected calls never extend the window.
        if (now - lastCarWakeMs < 8000L) {
            Log.d("AmanOBD", "[CarWake] تخطي " + reason + " — debounce");
            return;
        }
        lastCarWakeMs = now;

        Log.i("AmanOBD", "[CarWake] " + reason + " → فتح التطبيق");

        // A remembered adapter also gets a silent ELM327 auto-connect.
        SharedPreferences prefs = context.getApplicationContext()
                .getSharedPreferences("obd_prefs", Context.MODE_PRIVATE);
        String mac = prefs.getString("LAST_CONNECTED_DEVICE_MAC", null);
        // A null or blank stored address means no adapter was remembered, so only the activity is
        // launched.
        boolean hasTransport = mac != null && !StringUtils.isBlank(mac);
        if (hasTransport) {
            ObdUtilKt.requestAutoConnect(context);
        }

        Intent launch = new Intent(context, DashboardActivity.class);
        // NEW_TASK lets a non-activity context start the activity. CLEAR_TOP with SINGLE_TOP
        // reuses a dashboard already on the stack and hands it the intent instead of stacking a
        // second copy.
        launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // The "from_car_wake" extra lets the dashboard tell this launch apart from a normal one.
        launch.putExtra("from_car_wake", true);
        context.startActivity(launch);
    }

    /**
     * Sets the malfunction lamp state on the given gauge view from the trouble code list. Any
     * stored or permanent code wins with SOLID; otherwise any pending code gives BLINKING; an
     * empty list, or one with neither, gives OFF. Example: one pending plus one permanent code
     * shows SOLID.
     */
    public static void updateMilIndicator(CircularGaugeView coolantView, List items) {
        checkParameterNotNull(items, "items");
        MilState state;
        if (items.isEmpty()) {
            state = MilState.OFF;
        } else {
            boolean hasConfirmed = false;
            for (Object item : items) {
                RecordStatus kind = ((DtcRecord) item).status;
                if (kind == RecordStatus.STORED || kind == RecordStatus.PERMANENT) {
                    hasConfirmed = true;
                    break;
                }
            }
            if (hasConfirmed) {
                state = MilState.SOLID;
            } else {
                boolean hasPending = false;
                for (Object item : items) {
                    if (((DtcRecord) item).status == RecordStatus.PENDING) {
                        hasPending = true;
                        break;
                    }
                }
                state = hasPending ? MilState.BLINKING : MilState.OFF;
            }
        }
        coolantView.setMilState(state);
    }

    /**
     * Gives a locale-aware short date from the ICU "yMMMd" skeleton, so field order and month
     * names follow the default locale; the time of day is dropped.
     */
    public static String formatDate(long ms) {
        return android.icu.text.DateFormat.getInstanceForSkeleton("yMMMd", Locale.getDefault()).format(new Date(ms));
    }

    /** The owner's lifecycle coroutine scope: one per lifecycle, cancelled when it is destroyed. */
    public static final androidx.lifecycle.LifecycleCoroutineScope getLifecycleScope(androidx.lifecycle.LifecycleOwner host) {
        checkParameterNotNull(host, "<this>");
        return androidx.lifecycle.LifecycleOwnerKt.getLifecycleScope(host);
    }

    /**
     * Routes an uncaught coroutine failure to the CoroutineExceptionHandler in the context if
     * there is one. Otherwise, or when that handler itself throws, it goes to
     * AppUtils.handleCoroutineException.
     */
    public static void handleCoroutineException(CoroutineContext context, Throwable exception) {
        try {
            CoroutineExceptionHandler handler = context.get(CoroutineExceptionHandler.Key);
            if (handler != null) {
                handler.handleException(context, exception);
                return;
            }
        } catch (Throwable handlerException) {
            // A handler that fails with a different throwable is wrapped so both survive: the
            // handler's error becomes the cause and the original is attached as suppressed. If the
            // handler rethrew the same object, it passes on unwrapped, since a throwable cannot
            // suppress itself.
            if (exception != handlerException) {
                RuntimeException finalException = new RuntimeException("Exception while trying to handle coroutine exception", handlerException);
                finalException.addSuppressed(exception);
                exception = finalException;
            }
            AppUtils.handleCoroutineException(context, exception);
            return;
        }
        AppUtils.handleCoroutineException(context, exception);
    }

    /**
     * Checks whether this app's media listener is among the enabled notification listeners. The
     * secure setting holds colon-separated flattened component names. A null setting, or a list
     * without an exact match of this component's flattened name, gives false.
     */
    public static boolean isNotificationListenerEnabled(Context context) {
        checkParameterNotNull(context, "context");
        String enabled = Settings.Secure.getString(context.getContentResolver(), "enabled_notification_listeners");
        if (enabled == null) {
            return false;
        }
        ComponentName name = new ComponentName(context, MediaNotificationListener.class);
        List entries = StringUtils.split(enabled, new char[]{':'});
        if (entries.isEmpty()) {
            return false;
        }
        for (Object entry : entries) {
            if (((String) entry).equals(name.flattenToString())) {
                return true;
            }
        }
        return false;
    }

    /**
     * A trip counts when any one threshold is met: at least 30 s long, 0.02 km (20 m) driven, or a
     * 5 km/h peak. Example: 10 s, 0.01 km and 3 km/h fails all three, while a 40 s stationary trip
     * passes on duration alone.
     */
    public static boolean isSignificantTrip(TripRecord trip) {
        return trip.durationMs >= 30000L || trip.distanceKm >= 0.02F || trip.maxSpeedKmh >= 5;
    }

    /**
     * Saves the chosen app under "nav_app" before trying to open it, so the choice sticks even
     * when the launch fails. Ordinals 0 and 1 first try a view intent bound to their package, then
     * fall back to AppLauncher. Ordinal 2 opens the package stored under "nav_custom_pkg" and
     * returns false when none is stored. Any other ordinal throws UnknownModeException.
     */
    public static boolean launchNavigation(Context context, NavApp app) {
        checkParameterNotNull(context, "context");
        context.getApplicationContext()
                .getSharedPreferences("media_bar_prefs", Context.MODE_PRIVATE)
                .edit().putString("nav_app", app.name()).apply();
        switch (app.ordinal()) {
            case 0: {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("google.navigation:q="))
                        .setPackage("com.google.android.apps.maps")
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                checkNotNullExpression(intent, "addFlags(...)");
                // When the intent does not resolve, the app itself is opened, if it is installed.
                if (intent.resolveActivity(context.getPackageManager()) != null) {
                    context.startActivity(intent);
                    return true;
                }
                return AppLauncher.launch(context, "com.google.android.apps.maps");
            }
            case 1: {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("waze://"))
                        .setPackage("com.waze")
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                checkNotNullExpression(intent, "addFlags(...)");
                if (intent.resolveActivity(context.getPackageManager()) != null) {
                    context.startActivity(intent);
                    return true;
                }
                return AppLauncher.launch(context, "com.waze");
            }
            case 2: {
                String customPkg = context.getApplicationContext()
                        .getSharedPreferences("media_bar_prefs", Context.MODE_PRIVATE)
                        .getString("nav_custom_pkg", null);
                // A custom app is opened through its launch intent.
                if (customPkg == null || StringUtils.isBlank(customPkg)) return false;
                return AppLauncher.launch(context, customPkg);
            }
            default:
                throw new UnknownModeException();
        }
    }

    /**
     * Pads a four-character code to five characters by inserting "0" after the system letter. This
     * happens only when that letter is in "PCBU" and the other three characters are 0-9 or
     * upper-case A-F. Any other length, letter or character returns the input unchanged, e.g.
     * "P30G" and "P0301" stay as they are.
     */
    public static String normalizeDtcCode(String code) {
        if (code.length() != 4) {
            return code;
        }
        char prefix = code.charAt(0);
        // Short codes such as "P301" are padded to "P0301"
        if (StringUtils.indexOf("PCBU", prefix, false, 2) >= 0) {
            String digits = code.substring(1);
            checkNotNullExpression(digits, "substring(...)");
            for (int i = 0; i < digits.length(); i++) {
                char ch = digits.charAt(i);
                // ':' is the character after '9' and 'G' the one after 'F', so this rejects
                // everything outside '0'-'9' and 'A'-'F', including lower-case hex letters.
                if (('0' > ch || ch >= ':') && ('A' > ch || ch >= 'G')) {
                    return code;
                }
            }
            String rest = code.substring(1);
            checkNotNullExpression(rest, "substring(...)");
            // Example: "C1A4" becomes "C01A4".
            code = prefix + "0" + rest;
        }
        return code;
    }

    /**
     * Writes a presence flag: 1 followed by the object's own data, or 0 alone. The reader must
     * read the int first and only unparcel when it is 1.
     */
    public static void writeNullableParcelable(Parcel parcel, Parcelable parcelable) {
        if (parcelable != null) {
            parcel.writeInt(1);
            parcelable.writeToParcel(parcel, 0);
        } else {
            parcel.writeInt(0);
        }
    }

    /**
     * Reads one trip from its stored JSON. Any failure leaves trip null, because it is assigned
     * only after every field has parsed. Keys mirror saveTripRecords. A missing "maxRpm" falls
     * back to "avgRpm" and a missing "engineRunningMs" to "durationMs", so entries without those
     * fields still load.
     */
    public static TripRecord parseTripRecord(JSONObject object) {
        TripRecord trip = null;
        try {
            ArrayList events = new ArrayList<>();
            // Events are optional; a missing "events" key gives an empty list. Inside an event,
            // "atMs", "kind", "level" and "message" are required, so one bad event drops the whole
            // trip.
            if (object.has("events")) {
                JSONArray eventArray = object.getJSONArray("events");
                int length = eventArray.length();
                for (int i = 0; i < length; i++) {
                    JSONObject eventObject = eventArray.getJSONObject(i);
                    long atMs = eventObject.getLong("atMs");
                    String kind = eventObject.getString("kind");
                    String level = eventObject.getString("level");
                    String message = eventObject.getString("message");
                    String value = eventObject.optString("value");
                    checkNotNull(value);
                    // A blank or absent "value" becomes null, matching saveTripRecords, which
                    // omits the key when the value is null.
                    String eventValue = !StringUtils.isBlank(value) ? value : null;
                    events.add(new TripEvent(atMs, kind, level, message, eventValue));
                }
            }
            // isNull is true both for an absent key and for JSON null, so either one loads as no
            // coolant reading.
            Integer maxCoolant = object.isNull("maxCoolantCelsius") ? null
                    : Integer.valueOf(object.getInt("maxCoolantCelsius"));
            // The fallback arguments are evaluated before optInt and optLong run, so "avgRpm" and
            // "durationMs" must be present even when the keys they back up exist.
            trip = new TripRecord(object.getLong("startedAtMs"), object.getLong("endedAtMs"), object.getInt("maxSpeedKmh"),
                    object.optInt("maxRpm", object.getInt("avgRpm")), object.getInt("avgRpm"), maxCoolant,
                    object.getLong("durationMs"), object.optLong("engineRunningMs", object.getLong("durationMs")),
                    (float) object.getDouble("distanceKm"), events);
        } catch (Exception e) {}
        return trip;
    }

    /**
     * Feeds one gauge its current value and alert level. The slot's request item names a PID, and
     * with no PidSpec for it the view is left untouched. A value is shown only when requiresData
     * is true and the snapshot holds a numeric value; anything else sets null on the view.
     * Temperature and speed kinds are rounded and converted for imperial units; other kinds pass
     * through unrounded.
     */
    public static void updateGauge(DashboardActivity activity, CircularGaugeView view, GaugeId gaugeId, Map rawValues, ObdSnapshot snapshot, boolean requiresData, DashboardAlerts alerts) {
        ObdRequestItem entry = GaugePidRegistry.lookupRequest(activity, gaugeId);
        PidSpec spec = (PidSpec) ObdPids.pidTable.get(entry.pid);
        if (spec == null) {
            return;
        }
        PidValue pidValue = ObdPids.valueFromSnapshot(entry.pid, rawValues, snapshot);
        Float displayed = null;
        if (requiresData && pidValue != null) {
            NumericValue numericValue = pidValue instanceof NumericValue ? (NumericValue) pidValue : null;
            Float rawValue = numericValue != null ? numericValue.value : null;
            if (rawValue != null) {
                float raw = rawValue;
                int kind = spec.kind.ordinal();
                if (kind == 1 || kind == 11 || kind == 13 || kind == 4) {
                    // Temperatures
                    int valueInt = roundToInt(raw);
                    // Example: 90.4 °C rounds to 90. In imperial that becomes 90 × 9 / 5 + 32 =
                    // 194 °F; metric shows 90.
                    displayed = (float) (AppUtils.getUnitSystem(activity) == UnitSystem.IMPERIAL
                            ? roundToInt(valueInt * 9.0F / 5.0F + 32.0F) : valueInt);
                } else if (kind == 3) {
                    // Speed
                    int speedKmh = roundToInt(raw);
                    // Example: 100.4 km/h rounds to 100. In imperial, 100 × 0.621371 = 62.14,
                    // which rounds to 62 mph.
                    displayed = (float) (AppUtils.getUnitSystem(activity) == UnitSystem.IMPERIAL
                            ? roundToInt(speedKmh * 0.621371F) : speedKmh);
                } else {
                    displayed = rawValue;
                }
            }
        }
        view.setValue(displayed);
        // The alert level follows the request item's ordinal, not the PID kind, and items without
        // a case stay NORMAL. Coolant, RPM and speed map level ordinals 0, 1 and 2 to NORMAL,
        // WARNING and CRITICAL.
        AlertLevel alertLevel = AlertLevel.NORMAL;
        int levelOrdinal;
        switch (entry.ordinal()) {
            case 1:
                // Coolant
                levelOrdinal = alerts.coolantLevel.ordinal();
                if (levelOrdinal == 0) alertLevel = AlertLevel.NORMAL;
                else if (levelOrdinal == 1) alertLevel = AlertLevel.WARNING;
                else if (levelOrdinal == 2) alertLevel = AlertLevel.CRITICAL;
                else throw new UnknownModeException();
                break;
            case 2:
                // RPM
                levelOrdinal = alerts.rpmLevel.ordinal();
                if (levelOrdinal == 0) alertLevel = AlertLevel.NORMAL;
                else if (levelOrdinal == 1) alertLevel = AlertLevel.WARNING;
                else if (levelOrdinal == 2) alertLevel = AlertLevel.CRITICAL;
                else throw new UnknownModeException();
                break;
            case 3:
                // Speed
                levelOrdinal = alerts.speedLevel.ordinal();
                if (levelOrdinal == 0) alertLevel = AlertLevel.NORMAL;
                else if (levelOrdinal == 1) alertLevel = AlertLevel.WARNING;
                else if (levelOrdinal == 2) alertLevel = AlertLevel.CRITICAL;
                else throw new UnknownModeException();
                break;
            case 12:
                // Battery
                levelOrdinal = alerts.batteryKind.ordinal();
                if (levelOrdinal == 0) alertLevel = AlertLevel.NORMAL;
                else if (levelOrdinal == 1 || levelOrdinal == 3) alertLevel = AlertLevel.WARNING;
                else if (levelOrdinal == 2 || levelOrdinal == 4) alertLevel = AlertLevel.CRITICAL;
                else throw new UnknownModeException();
                break;
            default:
                break;
        }
        view.setAlertLevel(alertLevel);
    }

    /**
     * Parses the whole stored array. Invalid JSON gives an empty list instead of an exception, and
     * an element that fails parseServiceRecord is skipped. A non-object element, however, throws
     * from getJSONObject and empties the whole result.
     */
    public static List parseServiceRecords(String json) {
        List records;
        try {
            JSONArray array = new JSONArray(json);
            ArrayList builder = new ArrayList();
            int length = array.length();
            for (int i = 0; i < length; i++) {
                JSONObject jsonObject = array.getJSONObject(i);
                checkNotNullExpression(jsonObject, "getJSONObject(...)");
                ServiceRecord record = parseServiceRecord(jsonObject);
                if (record != null) {
                    builder.add(record);
                }
            }
            records = builder;
        } catch (Exception e) {
            records = EmptyList.INSTANCE;
        }
        return records;
    }

    /**
     * Applies label, unit, range, ticks and zones to the four circular gauges, each through
     * configureGauge with its own slot id. The gear display takes its title from the request item
     * the GEAR slot maps to. It switches to generic mode when that item is not
     * ObdRequestItem.GEAR, that is, when the slot shows another reading.
     */
    public static void refreshGauges(Context context, GaugeViewSet viewSet) {
        checkParameterNotNull(context, "context");
        checkParameterNotNull(viewSet, "gauges");
        configureGauge(context, viewSet.speedGauge, GaugeId.SPEED);
        configureGauge(context, viewSet.rpmGauge, GaugeId.RPM);
        configureGauge(context, viewSet.coolantGauge, GaugeId.COOLANT);
        configureGauge(context, viewSet.batteryGauge, GaugeId.BATTERY);
        ObdRequestItem entry = GaugePidRegistry.lookupRequest(context, GaugeId.GEAR);
        String title = context.getString(entry.labelRes);
        GearDisplayView gearDisplay = viewSet.gearDisplay;
        gearDisplay.setTitle(title);
        gearDisplay.setGenericMode(entry != ObdRequestItem.GEAR);
    }

    /**
     * Same shape as parseServiceRecords: invalid JSON or a non-object element gives an empty list,
     * while a trip that fails parseTripRecord is just skipped.
     */
    public static List parseTripRecords(String json) {
        List records;
        try {
            JSONArray array = new JSONArray(json);
            ArrayList builder = new ArrayList();
            int length = array.length();
            for (int i = 0; i < length; i++) {
                JSONObject jsonObject = array.getJSONObject(i);
                checkNotNullExpression(jsonObject, "getJSONObject(...)");
                TripRecord trip = parseTripRecord(jsonObject);
                if (trip != null) {
                    builder.add(trip);
                }
            }
            records = builder;
        } catch (Exception e) {
            records = EmptyList.INSTANCE;
        }
        return records;
    }

    /**
     * Scores runs of equal cells along rows when horizontal is true, otherwise along columns. A
     * run of five or more adds its length minus two: a run of 5 adds 3 and a run of 7 adds 5,
     * while runs of four or fewer add nothing. Each line is scored on its own, so runs never join
     * across line ends.
     */
    public static int computeRunPenalty(CellMatrix matrix, boolean horizontal) {
        int outerLength = horizontal ? matrix.height : matrix.width;
        int innerLength = horizontal ? matrix.width : matrix.height;
        int penalty = 0;
        for (int outer = 0; outer < outerLength; outer++) {
            byte previous = -1;
            int runLength = 0;
            for (int inner = 0; inner < innerLength; inner++) {
                byte current = horizontal ? ((byte[][]) matrix.cells)[outer][inner] : ((byte[][]) matrix.cells)[inner][outer];
                if (current == previous) {
                    runLength++;
                } else {
                    // A run is scored here when a different cell ends it, and then a new run of
                    // length 1 starts at that cell.
                    if (runLength >= 5) {
                        penalty += runLength - 2;
                    }
                    runLength = 1;
                    previous = current;
                }
            }
            // This catches a run that reaches the end of the line; without it, a trailing run of 5
            // or more would add nothing.
            if (runLength >= 5) {
                penalty += runLength - 2;
            }
        }
        return penalty;
    }

    /**
     * Math.round returns 0 for NaN, but this throws, so a missing reading cannot quietly show as
     * zero. Halves round up: 2.5 gives 3 and -2.5 gives -2.
     */
    public static int roundToInt(float value) {
        if (Float.isNaN(value)) throw new IllegalArgumentException("Cannot round NaN value.");
        return Math.round(value);
    }

    /**
     * Removes every frame up to and including the last one whose class is throwableName; the loop
     * does not stop at the first match, so the trace starts in the caller of the helper. If no
     * frame matches, startIndex stays -1 and the full trace is kept.
     */
    public static void trimStackTrace(RuntimeException exception, String throwableName) {
        StackTraceElement[] stackTrace = exception.getStackTrace();
        int length = stackTrace.length;
        int startIndex = -1;
        for (int i = 0; i < length; i++) {
            if (throwableName.equals(stackTrace[i].getClassName())) {
                startIndex = i;
            }
        }
        exception.setStackTrace(Arrays.copyOfRange(stackTrace, startIndex + 1, length));
    }

    /**
     * Writes the full list as one JSON array under "records_json", replacing what was there.
     * Optional fields are left out when null, so parseServiceRecord reads them back as null.
     * commit() writes synchronously, and any exception is rethrown unchecked through sneakyThrow.
     */
    public static void saveServiceRecords(Context context, List records) {
        try {
            JSONArray array = new JSONArray();
            for (ServiceRecord record : (List<ServiceRecord>) records) {
                JSONObject obj = new JSONObject();
                obj.put("id", record.id);
                obj.put("serviceDateMs", record.serviceDateMs);
                obj.put("centerName", record.centerName);
                obj.put("serviceType", record.serviceType);
                obj.put("partsChanged", record.partsChanged);
                obj.put("workDone", record.workDone);
                Number odometerKm = record.odometerKm;
                if (odometerKm != null) obj.put("odometerKm", odometerKm.floatValue());
                String phone = record.phone;
                if (phone != null) obj.put("phone", phone);
                Number lat = record.lat;
                if (lat != null) obj.put("lat", lat.doubleValue());
                Number lng = record.lng;
                if (lng != null) obj.put("lng", lng.doubleValue());
                obj.put("sharedToCommunity", record.sharedToCommunity);
                Number workshopId = record.communityWorkshopId;
                if (workshopId != null) obj.put("communityWorkshopId", workshopId.longValue());
                array.put(obj);
            }
            context.getApplicationContext()
                    .getSharedPreferences("service_log_store", 0)
                    .edit()
                    .putString("records_json", array.toString())
                    .commit();
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Shows the banner with the text when the text is non-blank, and hides it otherwise; 0 is
     * View.VISIBLE and 8 is View.GONE. Severity ordinals 0 and 1 use the warning colour and 2 the
     * critical colour. Any other ordinal throws UnknownModeException after the banner has already
     * been shown with its text.
     */
    public static void showAlertBanner(TextView view, String text, AlertLevel severity) {
        if (text != null && !StringUtils.isBlank(text)) {
            view.setVisibility(0);
            view.setText(text);
            int ordinal = severity.ordinal();
            int colorRes = R.color.alert_banner_warning;
            if (ordinal != 0 && ordinal != 1) {
                if (ordinal != 2) {
                    throw new UnknownModeException();
                }
                colorRes = R.color.alert_banner_critical;
            }
            view.setBackgroundColor(view.getContext().getColor(colorRes));
            return;
        }
        view.setVisibility(8);
    }

    /**
     * Mirror of parseTripRecord: writes every trip, with maxCoolantCelsius stored as JSON null
     * when absent and each event's "value" left out when null. The array replaces the stored
     * string in "trip_log_store" synchronously, and failures are rethrown unchecked.
     */
    public static void saveTripRecords(Context context, List trips) {
        try {
            JSONArray array = new JSONArray();
            for (TripRecord trip : (List<TripRecord>) trips) {
                JSONObject obj = new JSONObject();
                obj.put("startedAtMs", trip.startedAtMs);
                obj.put("endedAtMs", trip.endedAtMs);
                obj.put("maxSpeedKmh", trip.maxSpeedKmh);
                obj.put("maxRpm", trip.maxRpm);
                obj.put("avgRpm", trip.avgRpm);
                Object maxCoolant = trip.maxCoolantCelsius;
                if (maxCoolant == null) {
                    // JSONObject.put with a Java null would remove the key, while JSONObject.NULL
                    // keeps it as an explicit null for isNull to find.
                    maxCoolant = JSONObject.NULL;
                }
                obj.put("maxCoolantCelsius", maxCoolant);
                obj.put("durationMs", trip.durationMs);
                obj.put("engineRunningMs", trip.engineRunningMs);
                obj.put("distanceKm", trip.distanceKm);
                JSONArray eventArray = new JSONArray();
                for (TripEvent event : (List<TripEvent>) trip.events) {
                    JSONObject eventObject = new JSONObject();
                    eventObject.put("atMs", event.atMs);
                    eventObject.put("kind", event.kind);
                    eventObject.put("level", event.level);
                    eventObject.put("message", event.message);
                    String value = event.value;
                    if (value != null) {
                        eventObject.put("value", value);
                    }
                    eventArray.put(eventObject);
                }
                obj.put("events", eventArray);
                array.put(obj);
            }
            context.getApplicationContext().getSharedPreferences("trip_log_store", 0).edit()
                    .putString("records_json", array.toString()).commit();
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Two path lists can be morphed into each other only when they have the same number of
     * segments and each pair shares the command letter and parameter count. A null on either side
     * gives false.
     */
    public static boolean canMorph(PathSegment[] from, PathSegment[] to) {
        if (from != null && to != null) {
            if (from.length != to.length) {
                return false;
            }
            for (int i = 0; i < from.length; i++) {
                PathSegment fromSegment = from[i];
                PathSegment toSegment = to[i];
                if (fromSegment.type != toSegment.type || fromSegment.params.length != toSegment.params.length) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Cancels the Job found in the coroutine context with the given cause, and leaves a context
     * with no Job alone. The one-argument overload passes a null cause.
     */
    public static final void cancel(CoroutineContext context, CancellationException cause) {
        Job task = context.get(Job.Key);
        if (task != null) {
            task.cancel(cause);
        }
    }

    public static void cancel(CoroutineContext context) {
        cancel(context, null);
    }

    /**
     * Reads the platform's emoji consistency set through reflection, so it compiles and runs on
     * any API level. A missing class or method, a null result, a set holding anything but int
     * arrays, or any other failure all give an empty set.
     */
    public static Set emojiConsistencySet() {
        try {
            Object result = Class.forName("android.text.EmojiConsistency")
                    .getMethod("getEmojiConsistencySet")
                    .invoke(null);
            if (result == null) {
                return Collections.emptySet();
            }
            Set set = (Set) result;
            for (Object item : set) {
                if (!(item instanceof int[])) {
                    return Collections.emptySet();
                }
            }
            return set;
        } catch (Throwable ignored) {
            return Collections.emptySet();
        }
    }

    public static void setDrawableTint(Drawable drawable, int color) {
        drawable.setTint(color);
    }

    public static void setDrawableTintList(Drawable drawable, ColorStateList colors) {
        drawable.setTintList(colors);
    }

    public static void setDrawableTintMode(Drawable drawable, PorterDuff.Mode mode) {
        drawable.setTintMode(mode);
    }

    /**
     * Throws a NullPointerException naming the first method outside ObdUtils on the current stack.
     * The first loop skips the frames before this class, which belong to getStackTrace itself; the
     * second skips this class's own frames. Every caller here is itself an ObdUtils method. So a
     * null passed into describeDtc from an activity is reported against that activity's method,
     * not describeDtc.
     */
    public static void checkParameterNotNull(Object value, String name) {
        if (value != null) return;
        StackTraceElement[] elements = Thread.currentThread().getStackTrace();
        String className = ObdUtils.class.getName();
        int index = 0;
        while (!elements[index].getClassName().equals(className)) {
            index++;
        }
        while (elements[index].getClassName().equals(className)) {
            index++;
        }
        StackTraceElement element = elements[index];
        NullPointerException exception = new NullPointerException(
                "Parameter specified as non-null is null: method " + element.getClassName() + "." + element.getMethodName()
                        + ", parameter " + name);
        trimStackTrace(exception, ObdUtils.class.getName());
        throw exception;
    }

    /**
     * The three NPE helpers differ only in message: none, the given text, or "<expression> must
     * not be null". Each one trims this class's frames first, so the trace starts at the caller.
     */
    public static void checkNotNull(Object value) {
        if (value == null) {
            NullPointerException exception = new NullPointerException();
            trimStackTrace(exception, ObdUtils.class.getName());
            throw exception;
        }
    }

    public static void checkNotNullWithMessage(Object value, String message) {
        if (value == null) {
            NullPointerException exception = new NullPointerException(message);
            trimStackTrace(exception, ObdUtils.class.getName());
            throw exception;
        }
    }

    public static void checkNotNullExpression(Object value, String expression) {
        if (value == null) {
            NullPointerException exception = new NullPointerException(expression.concat(" must not be null"));
            trimStackTrace(exception, ObdUtils.class.getName());
            throw exception;
        }
    }

    /**
     * Returns 0 for granted and -1 for denied, as PackageManager does. Below API 33 the
     * notification permission is not a runtime permission, so it is answered from whether
     * notifications are enabled. Every other case uses Context.checkPermission for this process.
     */
    public static int getPermissionStatus(Context context, String permission) {
        if (permission == null) {
            throw new NullPointerException("permission must be non-null");
        }
        if (Build.VERSION.SDK_INT < 33 && TextUtils.equals("android.permission.POST_NOTIFICATIONS", permission)) {
            return new NotificationHelper(context).manager.areNotificationsEnabled() ? 0 : -1;
        }
        return context.checkPermission(permission, android.os.Process.myPid(), android.os.Process.myUid());
    }

    /**
     * Styles all dashboard gauges. refreshGauges first sets label, unit, range and zones. Then the
     * shared disconnected text, the display style and the glass-over-road flag go on all four
     * gauges, and the gear display takes only the glass flag. Dashboard style ordinals 0 to 5 map
     * one to one onto DisplayStyle values, and any other throws UnknownModeException.
     */
    public static void applyGaugeStyle(Context context, GaugeViewSet viewSet) {
        checkParameterNotNull(context, "context");
        checkParameterNotNull(viewSet, "gauges");
        refreshGauges(context, viewSet);
        String disconnected = context.getString(R.string.gauge_disconnected);
        checkNotNullExpression(disconnected, "getString(...)");
        viewSet.batteryGauge.setDisconnectedText(disconnected);
        viewSet.coolantGauge.setDisconnectedText(disconnected);
        viewSet.speedGauge.setDisconnectedText(disconnected);
        viewSet.rpmGauge.setDisconnectedText(disconnected);
        int ordinal = AccessService.getDashboardStyle(context).ordinal();
        DisplayStyle style;
        switch (ordinal) {
            case 0:
                style = DisplayStyle.TABLOH;
                break;
            case 1:
                style = DisplayStyle.CLASSIC;
                break;
            case 2:
                style = DisplayStyle.SPORT;
                break;
            case 3:
                style = DisplayStyle.HUD;
                break;
            case 4:
                style = DisplayStyle.LUXURY;
                break;
            case 5:
                style = DisplayStyle.AMAN;
                break;
            default:
                throw new UnknownModeException();
        }
        boolean accessActive;
        if (!ObdUtilKt.isProUnlocked(context)) {
            accessActive = false;
        } else {
            DeviceStatus cachedState = ProAccessCache.accessState;
            accessActive = cachedState != null ? cachedState.accessActive
                    : context.getSharedPreferences("pro_access_cache", 0).getBoolean("access_active", false);
        }
        // Glass-over-road needs both the cached access flag, computed as in wakeAppOnCarConnect,
        // and the user's setting. With access inactive it is off even when the setting is on.
        boolean glassOverRoad = accessActive && ObdUtilKt.isGlassOverRoadEnabled(context);
        viewSet.batteryGauge.setDisplayStyle(style);
        viewSet.coolantGauge.setDisplayStyle(style);
        viewSet.speedGauge.setDisplayStyle(style);
        viewSet.rpmGauge.setDisplayStyle(style);
        viewSet.batteryGauge.setGlassOverRoad(glassOverRoad);
        viewSet.coolantGauge.setGlassOverRoad(glassOverRoad);
        viewSet.speedGauge.setGlassOverRoad(glassOverRoad);
        viewSet.rpmGauge.setGlassOverRoad(glassOverRoad);
        viewSet.gearDisplay.setGlassOverRoad(glassOverRoad);
    }

    /**
     * Sets up one gauge from the PidSpec of the request item its slot maps to; with no spec the
     * view is left unchanged. Item ordinals 1 and 3 (coolant and speed, as labelled in
     * updateGauge) get fixed ranges that follow the unit system. Other items use the spec's range,
     * tick step and unit resource, and ordinal 12 (battery) always shows "V".
     */
    public static void configureGauge(Context context, CircularGaugeView view, GaugeId gaugeId) {
        ObdRequestItem entry = GaugePidRegistry.lookupRequest(context, gaugeId);
        PidSpec spec = (PidSpec) ObdPids.pidTable.get(entry.pid);
        if (spec == null) {
            return;
        }
        view.setLabel(context.getString(entry.labelRes));
        int ordinal = entry.ordinal();
        String unit;
        switch (ordinal) {
            case 1:
            case 4:
            case 11:
            case 13:
                unit = context.getString(AppUtils.getUnitSystem(context) == UnitSystem.IMPERIAL ? R.string.gauge_temp_unit_f
                        : R.string.gauge_temp_unit_c);
                checkNotNullExpression(unit, "getString(...)");
                break;
            case 3:
                unit = context.getString(AppUtils.getUnitSystem(context) == UnitSystem.IMPERIAL ? R.string.gauge_speed_unit_mph
                        : R.string.gauge_speed_unit);
                checkNotNullExpression(unit, "getString(...)");
                break;
            case 12:
                unit = "V";
                break;
            default: {
                Number unitRes = spec.unitRes;
                if (unitRes != null) {
                    unit = context.getString(unitRes.intValue());
                } else {
                    unit = null;
                }
                if (unit == null) {
                    unit = "";
                }
                break;
            }
        }
        view.setUnit(unit);
        int minOrdinal = entry.ordinal();
        view.setMinValue(minOrdinal != 1 && minOrdinal != 3 ? spec.minValue : 0.0F);
        int maxOrdinal = entry.ordinal();
        // Coolant tops out at 120 °C or 248 °F, which is the same temperature, and speed at 300
        // km/h or 186.41129 mph, which is 300 × 0.621371. Both start at 0, while other items use
        // the spec minimum.
        view.setMaxValue(maxOrdinal != 1
                ? (maxOrdinal != 3 ? spec.maxValue
                        : AppUtils.getUnitSystem(context) == UnitSystem.IMPERIAL ? 186.41129F : 300.0F)
                : AppUtils.getUnitSystem(context) == UnitSystem.IMPERIAL ? 248.0F : 120.0F);
        int tickOrdinal = entry.ordinal();
        // Coolant ticks every 20 °C or 40 °F. Speed keeps 20 in both unit systems, and every other
        // item uses spec.tickStep.
        float tickStep = 20.0F;
        if (tickOrdinal != 1) {
            if (tickOrdinal != 3) {
                tickStep = spec.tickStep;
            } else {
                AppUtils.getUnitSystem(context);
            }
        } else if (AppUtils.getUnitSystem(context) == UnitSystem.IMPERIAL) {
            tickStep = 40.0F;
        }
        view.setMajorTickStep(tickStep);
        view.setDecimalPlaces(spec.decimalPlaces);
        // Only the battery item gets the compact display.
        view.setCompactDisplay(entry == ObdRequestItem.BATTERY);
        // Zones come from user thresholds in "obd_alert_thresholds", with defaults where unset.
        // Coolant (defaults 95 and 100 °C) and speed (100 and 120 km/h) are converted to display
        // units and listed as three ascending limits ending at the gauge maximum. RPM uses raw
        // values and a fixed 8000, and items without a case get no zones.
        int zoneOrdinal = entry.ordinal();
        List zones;
        if (zoneOrdinal == 1) {
            SharedPreferences thresholds = context.getSharedPreferences("obd_alert_thresholds", 0);
            int warn = thresholds.getInt("coolant_warn", 95);
            int crit = thresholds.getInt("coolant_crit", 100);
            Float warnLimit = (float) PipaHelpers.toDisplayTemperature(context, warn);
            Float critLimit = (float) PipaHelpers.toDisplayTemperature(context, crit);
            float maxLimit = PipaHelpers.isImperialUnits(context) ? 248.0F : 120.0F;
            GaugeZone[] zoneArray = new GaugeZone[3];
            List limits = ListUtilsKt.listOf(new Float[]{warnLimit, critLimit, maxLimit});
            zoneArray[0] = new GaugeZone(-14498466, ((Number) limits.get(0)).floatValue());
            zoneArray[1] = new GaugeZone(-1395960, ((Number) limits.get(1)).floatValue());
            zoneArray[2] = new GaugeZone(-1096636, ((Number) limits.get(2)).floatValue());
            zones = ListUtilsKt.listOf(zoneArray);
        } else if (zoneOrdinal == 2) {
            GaugeZone[] zoneArray = new GaugeZone[3];
            SharedPreferences thresholds = context.getSharedPreferences("obd_alert_thresholds", 0);
            int warn = thresholds.getInt("rpm_warn", 4000);
            int crit = thresholds.getInt("rpm_crit", 5500);
            zoneArray[0] = new GaugeZone(-14498466, warn);
            zoneArray[1] = new GaugeZone(-1395960, crit);
            zoneArray[2] = new GaugeZone(-1096636, 8000.0F);
            zones = ListUtilsKt.listOf(zoneArray);
        } else if (zoneOrdinal == 3) {
            SharedPreferences thresholds = context.getSharedPreferences("obd_alert_thresholds", 0);
            int warn = thresholds.getInt("speed_warn", 100);
            int crit = thresholds.getInt("speed_crit", 120);
            Float warnLimit = (float) PipaHelpers.toDisplaySpeed(context, warn);
            Float critLimit = (float) PipaHelpers.toDisplaySpeed(context, crit);
            float maxLimit = PipaHelpers.isImperialUnits(context) ? 186.41129F : 300.0F;
            GaugeZone[] zoneArray = new GaugeZone[3];
            List limits = ListUtilsKt.listOf(new Float[]{warnLimit, critLimit, maxLimit});
            zoneArray[0] = new GaugeZone(-14498466, ((Number) limits.get(0)).floatValue());
            zoneArray[1] = new GaugeZone(-1395960, ((Number) limits.get(1)).floatValue());
            zoneArray[2] = new GaugeZone(-1096636, ((Number) limits.get(2)).floatValue());
            zones = ListUtilsKt.listOf(zoneArray);
        } else if (zoneOrdinal == 12) {
            // Battery uses five zones with default limits of 12.5, 13, 15, 15.5 and 16 V. The two
            // outer zones share one colour, the next two share another, and the middle zone has a
            // third, so the bands mirror each other around the normal range.
            GaugeZone[] zoneArray = new GaugeZone[5];
            SharedPreferences thresholds = context.getSharedPreferences("obd_alert_thresholds", 0);
            float lowWarn = thresholds.getFloat("batt_low_warn", 13.0F);
            float lowCrit = thresholds.getFloat("batt_low_crit", 12.5F);
            float highWarn = thresholds.getFloat("batt_high_warn", 15.0F);
            float highCrit = thresholds.getFloat("batt_high_crit", 15.5F);
            zoneArray[0] = new GaugeZone(-1096636, lowCrit);
            zoneArray[1] = new GaugeZone(-1395960, lowWarn);
            zoneArray[2] = new GaugeZone(-14498466, highWarn);
            zoneArray[3] = new GaugeZone(-1395960, highCrit);
            zoneArray[4] = new GaugeZone(-1096636, 16.0F);
            zones = ListUtilsKt.listOf(zoneArray);
        } else {
            zones = EmptyList.INSTANCE;
        }
        view.setZones(zones);
        // Only the speed slot is drawn large.
        view.setLarge(gaugeId == GaugeId.SPEED);
    }

    /**
     * Mirrors Kotlin's lateinit failure: it throws UninitializedPropertyAccessException with the
     * "lateinit property <name> has not been initialized" message, and the trace is trimmed to the
     * caller.
     */
    public static void throwUninitialized(String fieldName) {
        kotlin.UninitializedPropertyAccessException exception = new kotlin.UninitializedPropertyAccessException("lateinit property " + fieldName + " has not been initialized");
        trimStackTrace(exception, ObdUtils.class.getName());
        throw exception;
    }

    /**
     * Returns a new array of exactly size elements: a smaller size truncates and a larger one pads
     * with 0.0. Example: [1, 2, 3] with size 2 gives [1, 2], and with size 5 gives [1, 2, 3, 0,
     * 0]. A negative size throws IllegalArgumentException.
     */
    public static float[] copyOfFloats(float[] array, int size) {
        if (size < 0) throw new IllegalArgumentException();
        int length = array.length;
        if (length < 0) throw new ArrayIndexOutOfBoundsException();
        int copied = Math.min(size, length);
        float[] result = new float[size];
        System.arraycopy(array, 0, result, 0, copied);
        return result;
    }

    /**
     * Copies each key of a flat JSON object into a map through getString, with the map sized to
     * the key count. lookupDtcDescription uses it to turn each language block of the catalog into
     * a code-to-text map. A value that getString cannot return throws JSONException.
     */
    public static HashMap toStringMap(JSONObject object) throws JSONException {
        HashMap map = new HashMap<>(object.length());
        Iterator<String> keys = object.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, object.getString(key));
        }
        return map;
    }

    /**
     * Splits SVG-style path data into segments, each a command letter followed by its numbers. A
     * segment ends where the next letter starts. 'e' and 'E' do not count as letters, so exponents
     * stay inside their number. Example: "M1 2L3 4Z" yields M [1, 2], L [3, 4] and Z [].
     */
    public static PathSegment[] parsePathData(String pathData) {
        ArrayList<PathSegment> segments = new ArrayList<>();
        int prevEnd = 0;
        int i = 1;
        // The scan starts at index 1 because index 0 is taken as the first command letter. After
        // each pass, i points just past the letter that opens the next segment.
        for (int length = pathData.length(); i < length; length = pathData.length()) {
            while (i < pathData.length()) {
                char ch = pathData.charAt(i);
                // (ch - 'Z') * (ch - 'A') <= 0 holds exactly when ch lies between 'A' and 'Z', and
                // the second product does the same for lower case, so the test means "ch is an
                // ASCII letter".
                if (((ch - 'Z') * (ch - 'A') <= 0 || (ch - 'z') * (ch - 'a') <= 0) && ch != 'e' && ch != 'E') {
                    break;
                }
                i += 1;
            }
            String segmentText = pathData.substring(prevEnd, i).trim();
            if (!segmentText.isEmpty()) {
                float[] params;
                // Close commands (z, Z) take no numbers, so their parameters are an empty array. A
                // malformed number in any other segment is rethrown with that segment's text in
                // the message.
                if (segmentText.charAt(0) != 'z' && segmentText.charAt(0) != 'Z') {
                    try {
                        params = getFloatArrayFromString(segmentText);
                    } catch (NumberFormatException exception) {
                        throw new RuntimeException("error in parsing \"" + segmentText + "\"", exception);
                    }
                } else {
                    params = new float[0];
                }
                segments.add(new PathSegment(segmentText.charAt(0), params));
            }
            prevEnd = i;
            i += 1;
        }
        // A single trailing letter, such as the final Z in the example, is never reached inside
        // the loop, so it is added here with no parameters.
        if (i - prevEnd == 1 && prevEnd < pathData.length()) {
            segments.add(new PathSegment(pathData.charAt(prevEnd), new float[0]));
        }
        return segments.toArray(new PathSegment[0]);
    }

    /**
     * Starts a silent auto-connect at launch only when all of these hold: an adapter address is
     * remembered, the context is an activity, and Bluetooth is present and enabled. The Bluetooth
     * permissions must also be granted, and on API 33 and up the notification permission too. Any
     * failed condition returns without prompting for anything.
     */
    public static void autoConnectOnLaunch(Context context) {
        checkParameterNotNull(context, "context");
        if (!AppHelpers.isDeviceRemembered(context)) {
            Log.d("AmanLaunch", "[تلقائي] لا MAC محفوظ");
            return;
        }
        // Only an activity context goes on to connect; others return silently.
        if (!(context instanceof androidx.activity.ComponentActivity)) {
            return;
        }
        Context routerContext = (androidx.activity.ComponentActivity) context;
        BluetoothManager manager = routerContext.getSystemService(BluetoothManager.class);
        BluetoothAdapter adapter = manager == null ? null : manager.getAdapter();
        if (adapter == null || !adapter.isEnabled() || !AppHelpers.hasBluetoothPermissions(routerContext)) {
            return;
        }
        if (Build.VERSION.SDK_INT >= 33 && Build.VERSION.SDK_INT >= 33) {
            if (getPermissionStatus(routerContext, "android.permission.POST_NOTIFICATIONS") != 0) {
                return;
            }
        }
        Log.d("AmanLaunch", "[تلقائي] محاولة اتصال بـ MAC=" + AppHelpers.getLastConnectedMac(context));
        ObdUtilKt.requestAutoConnect(context);
    }

    public static PathSegment[] copySegments(PathSegment[] segments) {
        PathSegment[] copies = new PathSegment[segments.length];
        for (int i = 0; i < segments.length; i++) {
            copies[i] = new PathSegment(segments[i]);
        }
        return copies;
    }

    /**
     * Snapshots the list into a new ArrayList before wrapping it, so later changes to the source
     * do not show through; null becomes an empty list. orEmpty, by contrast, hands back the same
     * list.
     */
    public static List immutableCopy(List list) {
        return list == null ? Collections.emptyList() : Collections.unmodifiableList(new ArrayList<>(list));
    }

    /**
     * Deletes depth-first and keeps going after failures. It returns true only if every entry and
     * the directory itself were deleted. Placing the recursive call before && makes it run even
     * after success turns false; the reverse order would short-circuit and stop deleting. A
     * directory whose listing fails is left in place and reports false.
     */
    public static boolean deleteRecursively(File file) {
        if (!file.isDirectory()) {
            return file.delete();
        }
        File[] children = file.listFiles();
        if (children == null) return false;
        boolean success = true;
        for (File child : children) {
            success = deleteRecursively(child) && success;
        }
        return file.delete() && success;
    }

    /**
     * Inserts or replaces a service record by id under recordsLock, so two upserts never
     * interleave their read and write. Entries with the same id are dropped and the new record is
     * appended. The list is then sorted with SortComparator(14) and cut to its first 200 entries
     * before being saved.
     */
    public static void upsertServiceRecord(Context context, ServiceRecord record) {
        checkParameterNotNull(context, "context");
        synchronized (recordsLock) {
            String json = context.getApplicationContext().getSharedPreferences("service_log_store", 0)
                    .getString("records_json", null);
            // With no stored string the record becomes the only entry. A corrupt string also
            // parses to an empty list, so this save overwrites it.
            Iterable records = json == null ? EmptyList.INSTANCE : parseServiceRecords(json);
            ArrayList kept = new ArrayList<>();
            for (Object existing : records) {
                if (!((ServiceRecord) existing).id.equals(record.id)) {
                    kept.add(existing);
                }
            }
            ArrayList updated = new ArrayList<>(kept.size() + 1);
            updated.addAll(kept);
            updated.add(record);
            saveServiceRecords(context, ListUtils.take(ListUtils.sortedWith(updated, new SortComparator(14)), 200));
        }
    }

    /**
     * Returns the catalog text for a code, trimmed and upper-cased with the US locale so
     * locale-specific case rules cannot alter letters. The catalog asset is read once. Lookup
     * tries the exact code, then its normalizeDtcCode form. A code found in neither gives the
     * dtc_unknown string with the normalized code. Read or JSON errors are rethrown unchecked.
     */
    public static String lookupDtcDescription(Context context, String code) {
        try {
            checkParameterNotNull(context, "context");
            checkParameterNotNull(code, "code");
            String trimmed = StringUtils.trim(code).toString();
            Locale locale = Locale.US;
            checkNotNullExpression(locale, "US");
            String normalized = trimmed.toUpperCase(locale);
            checkNotNullExpression(normalized, "toUpperCase(...)");
            // Double-checked loading: the volatile field is tested without the lock so later calls
            // skip locking, and tested again inside it so only one thread parses the asset.
            if (dtcEnglish == null) {
                synchronized (dtcLock) {
                    if (dtcEnglish == null) {
                        InputStream stream = context.getApplicationContext().getAssets().open("dtc/dtc_catalog.json");
                        checkNotNullExpression(stream, "open(...)");
                        Charset charset = kotlin.text.Charsets.UTF_8;
                        BufferedReader reader = new BufferedReader(new InputStreamReader(stream, charset), 8192);
                        String catalogText;
                        try {
                            catalogText = kotlin.io.TextStreamsKt.readText(reader);
                        } catch (Throwable readError) {
                            AppUtils.closeFinally(reader, readError);
                            throw readError;
                        }
                        AppUtils.closeFinally(reader, null);
                        JSONObject catalog = new JSONObject(catalogText);
                        JSONObject english = catalog.getJSONObject("en");
                        checkNotNullExpression(english, "getJSONObject(...)");
                        // dtcEnglish is published before dtcArabic, so another thread may briefly
                        // see the English map with no Arabic one. The lookup below then falls back
                        // to the English text.
                        dtcEnglish = toStringMap(english);
                        JSONObject arabic = catalog.getJSONObject("ar");
                        checkNotNullExpression(arabic, "getJSONObject(...)");
                        dtcArabic = toStringMap(arabic);
                    }
                }
            }
            HashMap english = dtcEnglish;
            if (english == null) {
                String unknown = context.getString(R.string.dtc_unknown, normalized);
                checkNotNullExpression(unknown, "getString(...)");
                return unknown;
            }
            // Example: "P301" is not a key, so "P0301" is tried. If it is present, it is used both
            // for the English text and for the Arabic lookup.
            if (!english.containsKey(normalized)) {
                if (!english.containsKey(normalizeDtcCode(normalized))) {
                    String unknown = context.getString(R.string.dtc_unknown, normalized);
                    checkNotNullExpression(unknown, "getString(...)");
                    return unknown;
                }
                normalized = normalizeDtcCode(normalized);
            }
            Object found = english.get(normalized);
            checkNotNull(found);
            String description = (String) found;
            // Arabic text is used only when the first configured locale's language is "ar" and the
            // Arabic map has the code; otherwise the English description stands.
            if (!equalsNullSafe(context.getResources().getConfiguration().getLocales().get(0).getLanguage(), "ar")) {
                return description;
            }
            HashMap arabic = dtcArabic;
            if (arabic != null) {
                String arabicDescription = (String) arabic.get(normalized);
                if (arabicDescription != null) {
                    description = arabicDescription;
                }
            }
            return description;
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Wraps the context in the theme overlay named by materialThemeOverlay in the view's
     * attributes or default style. It does nothing when there is no overlay or the context already
     * carries that exact one. The view's own android:theme, or failing that the app theme
     * attribute, is then applied on top with force, so it wins over the overlay.
     */
    public static Context wrapThemeOverlay(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TypedArray array = context.obtainStyledAttributes(attrs, overlayAttrs, defStyleAttr, defStyleRes);
        int overlayId = array.getResourceId(0, 0);
        array.recycle();
        boolean alreadyApplied = context instanceof androidx.appcompat.view.ContextThemeWrapper && ((androidx.appcompat.view.ContextThemeWrapper) context).getThemeResId() == overlayId;
        if (overlayId != 0 && !alreadyApplied) {
            androidx.appcompat.view.ContextThemeWrapper themed = new androidx.appcompat.view.ContextThemeWrapper(context, overlayId);
            // themeAttrs index 0 is android:theme and index 1 the app attribute, matching the two
            // reads below.
            TypedArray themeArray = context.obtainStyledAttributes(attrs, themeAttrs);
            int androidTheme = themeArray.getResourceId(0, 0);
            int appTheme = themeArray.getResourceId(1, 0);
            themeArray.recycle();
            if (androidTheme == 0) {
                androidTheme = appTheme;
            }
            if (androidTheme != 0) {
                themed.getTheme().applyStyle(androidTheme, true);
            }
            return themed;
        }
        return context;
    }

    /**
     * Returns a theme-aware color state list, caching inflated results per Resources and Theme
     * pair in a WeakHashMap. A cached entry is reused only when the configuration is equal and the
     * theme hash matches, with 0 standing for a null theme. A stale entry is removed and rebuilt.
     */
    public static ColorStateList getColorStateListCompat(Context context, int id) {
        Resources resources = context.getResources();
        Resources.Theme theme = context.getTheme();
        ThemeKey cacheKey = new ThemeKey(resources, theme);
        ColorStateList colors = null;
        synchronized (ColorStateListCache.lock) {
            SparseArray sparseArray = (SparseArray) ColorStateListCache.cache.get(cacheKey);
            if (sparseArray != null && sparseArray.size() > 0) {
                ThemeSnapshot cached = (ThemeSnapshot) sparseArray.get(id);
                if (cached != null) {
                    boolean sameConfig = cached.configuration.equals(resources.getConfiguration());
                    boolean sameTheme = theme == null && cached.themeHash == 0
                            || theme != null && cached.themeHash == theme.hashCode();
                    if (sameConfig && sameTheme) {
                        colors = cached.colors;
                    } else {
                        sparseArray.remove(id);
                    }
                }
            }
        }
        if (colors == null) {
            TypedValue value = (TypedValue) ColorStateListCache.typedValue.get();
            if (value == null) {
                value = new TypedValue();
                ColorStateListCache.typedValue.set(value);
            }
            resources.getValue(id, value, true);
            // Types 28..31 are plain color ints, which need no XML inflation
            boolean isColor = value.type >= 28 && value.type <= 31;
            ColorStateList inflated = null;
            if (!isColor) {
                XmlResourceParser parser = resources.getXml(id);
                try {
                    inflated = ColorStateListInflater.createFromXml(resources, parser, theme);
                } catch (Exception exception) {
                    Log.w("ResourcesCompat", "Failed to inflate ColorStateList, leaving it to the framework", exception);
                }
            }
            // Only XML-inflated lists are cached. Plain colour values and failed inflations go to
            // Resources.getColorStateList on every call.
            if (inflated != null) {
                synchronized (ColorStateListCache.lock) {
                    WeakHashMap cache = ColorStateListCache.cache;
                    SparseArray sparseArray = (SparseArray) cache.get(cacheKey);
                    if (sparseArray == null) {
                        sparseArray = new SparseArray();
                        cache.put(cacheKey, sparseArray);
                    }
                    sparseArray.append(id, new ThemeSnapshot(inflated, cacheKey.resources.getConfiguration(), theme));
                    colors = inflated;
                }
            } else {
                colors = resources.getColorStateList(id, theme);
            }
        }
        return colors;
    }

    /**
     * Installs the bundled baseline profile into the runtime's profile directory once per app
     * update. The steps run in order: read package info, skip when the marker matches and
     * forceInstall is false, check the output file, read dexopt/baseline.prof, merge
     * dexopt/baseline.profm on API 31+, serialize, write under a file lock, then write the marker.
     * Each handled failure reports a code to the sink and still ends in markInstalled.
     */
    public static void installBaselineProfile(Context context, Executor executor, MessageSink sink, boolean forceInstall) {
        try {
            Context appContext = context.getApplicationContext();
            String packageName = appContext.getPackageName();
            ApplicationInfo appInfo = appContext.getApplicationInfo();
            AssetManager assetManager = appContext.getAssets();
            String apkFileName = new File(appInfo.sourceDir).getName();
            PackageManager pm = context.getPackageManager();
            PackageInfo packageInfo;
            try {
                packageInfo = pm.getPackageInfo(packageName, 0);
            } catch (PackageManager.NameNotFoundException exception) {
                sink.onEvent(7, exception);
                ProfileInstallState.markInstalled(context, false);
                return;
            }
            File filesDir = context.getFilesDir();
            // With forceInstall false, a marker holding the current lastUpdateTime means this
            // build's profile was already written. An unreadable marker counts as not installed.
            if (!forceInstall) {
                File markerFile = new File(filesDir, "profileinstaller_profileWrittenFor_lastUpdateTime.dat");
                boolean alreadyInstalled = false;
                if (markerFile.exists()) {
                    try (DataInputStream in = new DataInputStream(new FileInputStream(markerFile))) {
                        alreadyInstalled = in.readLong() == packageInfo.lastUpdateTime;
                    } catch (IOException ignored) {
                        alreadyInstalled = false;
                    }
                    if (alreadyInstalled) {
                        sink.onEvent(2, null);
                    }
                }
                if (alreadyInstalled) {
                    Log.d("ProfileInstaller", "Skipping profile installation for " + context.getPackageName());
                    ProfileInstallState.markInstalled(context, false);
                    return;
                }
            }
            Log.d("ProfileInstaller", "Installing profile for " + context.getPackageName());
            File profileOutFile = new File(new File("/data/misc/profiles/cur/0", packageName), "primary.prof");
            ProfileInstallRequest request = new ProfileInstallRequest(assetManager, executor, sink, apkFileName, profileOutFile);
            byte[] profileVersion = request.profileBytes;
            // With no profile version for this device, the request reports the SDK level and stops
            // before touching the profile file.
            if (profileVersion == null) {
                request.reportResult(3, Build.VERSION.SDK_INT);
                ProfileInstallState.markInstalled(context, false);
                return;
            }
            boolean writable;
            // An existing file must be writable and a missing one must be creatable, so a location
            // this process cannot write to ends the install here.
            if (profileOutFile.exists()) {
                writable = profileOutFile.canWrite();
            } else {
                try {
                    writable = profileOutFile.createNewFile();
                } catch (IOException exception) {
                    writable = false;
                }
            }
            if (!writable) {
                request.reportResult(4, null);
                ProfileInstallState.markInstalled(context, false);
                return;
            }
            request.supportsAot = true;
            byte[] profileMagic = AccessService.PROFILE_MAGIC;
            FileInputStream baselineInput;
            try {
                baselineInput = request.openAsset(assetManager, "dexopt/baseline.prof");
            } catch (FileNotFoundException exception) {
                sink.onEvent(6, exception);
                baselineInput = null;
            } catch (IOException exception) {
                sink.onEvent(7, exception);
                baselineInput = null;
            }
            if (baselineInput != null) {
                DexProfile[] profiles;
                try {
                    // The first four bytes must equal PROFILE_MAGIC, and the next four are the
                    // version passed to readDexProfiles. A mismatch is reported as an
                    // IllegalStateException and leaves compiledProfile null.
                    if (!Arrays.equals(profileMagic, AppHelpers.readFully(baselineInput, 4))) {
                        throw new IllegalStateException("Invalid magic");
                    }
                    profiles = AccessService.readDexProfiles(baselineInput, AppHelpers.readFully(baselineInput, 4), request.sourceInfo);
                } catch (IOException exception) {
                    sink.onEvent(7, exception);
                    profiles = null;
                } catch (IllegalStateException exception) {
                    sink.onEvent(8, exception);
                    profiles = null;
                } finally {
                    try {
                        baselineInput.close();
                    } catch (IOException exception) {
                        sink.onEvent(7, exception);
                    }
                }
                request.compiledProfile = profiles;
            }
            DexProfile[] readProfiles = request.compiledProfile;
            ProfileInstallRequest mergeRequest;
            // The metadata merge runs only when a profile was read and the SDK is 31 or newer. A
            // missing metadata asset keeps the unmerged profile, while a bad magic clears it so
            // nothing is written.
            if (readProfiles != null && Build.VERSION.SDK_INT >= 31) {
                try {
                    FileInputStream metaInput = request.openAsset(assetManager, "dexopt/baseline.profm");
                    if (metaInput != null) {
                        try {
                            if (!Arrays.equals(AccessService.PROFILE_META_MAGIC, AppHelpers.readFully(metaInput, 4))) {
                                throw new IllegalStateException("Invalid magic");
                            }
                            request.compiledProfile = AccessService.mergeProfile(metaInput, AppHelpers.readFully(metaInput, 4), profileVersion, readProfiles);
                        } catch (Throwable throwable) {
                            try {
                                // The stream is closed before rethrowing, and a failure while
                                // closing is attached to the original error as suppressed.
                                metaInput.close();
                            } catch (Throwable suppressed) {
                                throwable.addSuppressed(suppressed);
                            }
                            throw throwable;
                        }
                        metaInput.close();
                        mergeRequest = request;
                    } else {
                        mergeRequest = null;
                    }
                } catch (FileNotFoundException exception) {
                    sink.onEvent(9, exception);
                    mergeRequest = null;
                } catch (IOException exception) {
                    sink.onEvent(7, exception);
                    mergeRequest = null;
                } catch (IllegalStateException exception) {
                    request.compiledProfile = null;
                    sink.onEvent(8, exception);
                    mergeRequest = null;
                }
                if (mergeRequest == null) {
                    mergeRequest = request;
                }
            } else {
                mergeRequest = request;
            }
            ProfileInstallRequest writeRequest = mergeRequest;
            MessageSink writeSink = writeRequest.sink;
            DexProfile[] mergedProfiles = writeRequest.compiledProfile;
            // Serializes magic, version and profile body into memory. compiledProfile is cleared
            // on every outcome, so only compiledBytes carries data forward.
            if (mergedProfiles != null) {
                byte[] version = writeRequest.profileBytes;
                if (version != null) {
                    if (!writeRequest.supportsAot) {
                        throw new IllegalStateException("This device doesn't support aot. Did you call deviceSupportsAotProfile()?");
                    }
                    try (ByteArrayOutputStream outputBuffer = new ByteArrayOutputStream()) {
                        outputBuffer.write(profileMagic);
                        outputBuffer.write(version);
                        if (AccessService.writeProfile(outputBuffer, version, mergedProfiles)) {
                            writeRequest.compiledBytes = outputBuffer.toByteArray();
                            writeRequest.compiledProfile = null;
                        } else {
                            writeSink.onEvent(5, null);
                            writeRequest.compiledProfile = null;
                        }
                    } catch (IOException exception) {
                        writeSink.onEvent(7, exception);
                        writeRequest.compiledProfile = null;
                    } catch (IllegalStateException exception) {
                        writeSink.onEvent(8, exception);
                        writeRequest.compiledProfile = null;
                    }
                }
            }
            boolean compiled = false;
            byte[] compiledBytes = writeRequest.compiledBytes;
            if (compiledBytes != null) {
                if (!writeRequest.supportsAot) {
                    throw new IllegalStateException("This device doesn't support aot. Did you call deviceSupportsAotProfile()?");
                }
                try {
                    try (InputStream compiledInput = new ByteArrayInputStream(compiledBytes);
                         FileOutputStream outputStream = new FileOutputStream(writeRequest.outputFile);
                         FileChannel fileChannel = outputStream.getChannel();
                         FileLock fileLock = fileChannel.tryLock()) {
                        // tryLock returns null when another process holds the lock, so the write
                        // is abandoned as an IOException instead of blocking.
                        if (fileLock == null || !fileLock.isValid()) {
                            throw new IOException("Unable to acquire a lock on the underlying file channel.");
                        }
                        byte[] copyBuffer = new byte[512];
                        while (true) {
                            int read = compiledInput.read(copyBuffer);
                            // Copies in 512-byte chunks until read reports no more bytes.
                            if (read <= 0) {
                                break;
                            }
                            outputStream.write(copyBuffer, 0, read);
                        }
                        writeRequest.reportResult(1, null);
                    }
                    compiled = true;
                } catch (FileNotFoundException exception) {
                    writeRequest.reportResult(6, exception);
                } catch (IOException exception) {
                    writeRequest.reportResult(7, exception);
                } finally {
                    // Both buffers are dropped whether or not the write succeeded.
                    writeRequest.compiledBytes = null;
                    writeRequest.compiledProfile = null;
                }
            }
            // The marker is written only after a successful write, so a failed attempt is retried
            // on the next call.
            if (compiled) {
                writeProfileMarker(packageInfo, filesDir);
            }
            // markInstalled gets true only for a forced install that wrote the file; skipped,
            // failed and unforced runs all pass false.
            ProfileInstallState.markInstalled(context, compiled && forceInstall);
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Null becomes an immutable empty list; any other list is returned itself, not copied.
     */
    public static List orEmpty(List list) {
        return list == null ? Collections.emptyList() : list;
    }

    /**
     * Looks up one record by id. The stored JSON is read and parsed under recordsLock so it cannot
     * interleave with an upsert, and the parsed list is then scanned outside the lock. Returns the
     * first match, or null when none matches or the store is empty or unreadable.
     */
    public static ServiceRecord findServiceRecord(Context context, String id) {
        checkParameterNotNull(context, "context");
        checkParameterNotNull(id, "id");
        Iterable records;
        synchronized (recordsLock) {
            String json = context.getApplicationContext()
                    .getSharedPreferences("service_log_store", 0)
                    .getString("records_json", null);
            records = json == null ? EmptyList.INSTANCE : parseServiceRecords(json);
        }
        for (Object record : records) {
            if (((ServiceRecord) record).id.equals(id)) {
                return (ServiceRecord) record;
            }
        }
        return null;
    }

    /**
     * Converts a CIE L* lightness to a grey ARGB colour, with a and b taken as zero so x and z
     * follow the same value as y. L* below 1 gives opaque black and above 99 opaque white.
     * Example: L* = 50 gives fy = 66 / 116 ≈ 0.569 and cube ≈ 0.1842, so XYZ ≈ (17.51, 18.42,
     * 20.06) after scaling by the white point.
     */
    public static int labToArgb(float l) {
        if (l < 1.0F) {
            return -16777216;
        }
        if (l > 99.0F) {
            return -1;
        }
        float fy = (l + 16.0F) / 116.0F;
        // Above L* 8 the cube is used; at or below it, the linear branch L / 903.2963 (the CIE κ
        // constant) keeps dark values continuous.
        float y = l > 8.0F ? fy * fy * fy : l / 903.2963F;
        float cube = fy * fy * fy;
        // 0.008856452 is CIE ε. x and z switch branch on this cube test while y switches on L > 8,
        // and both are the same boundary, since ε^(1/3) × 116 − 16 = 8.
        boolean aboveEpsilon = cube > 0.008856452F;
        float x = aboveEpsilon ? cube : (fy * 116.0F - 16.0F) / 903.2963F;
        float z = aboveEpsilon ? cube : (fy * 116.0F - 16.0F) / 903.2963F;
        return androidx.core.graphics.ColorUtils.XYZToColor(x * ObdUtils.whitePoint[0], y * ObdUtils.whitePoint[1], z * ObdUtils.whitePoint[2]);
    }

    /**
     * Linearizes one 0-255 sRGB channel and scales it to 0-100. Example: 255 gives 100. A channel
     * of 10 gives 10 / 255 ≈ 0.0392, below the 0.04045 knee, so 0.0392 / 12.92 × 100 ≈ 0.30.
     */
    public static float toLuminance(int component) {
        float value = component / 255.0F;
        float linear = value <= 0.04045F ? value / 12.92F : (float) Math.pow((value + 0.055F) / 1.055F, 2.4000000953674316);
        return linear * 100.0F;
    }

    /**
     * Input type 0 is TYPE_NULL, a field that takes no text input, so this is true for any other
     * type.
     */
    public static boolean hasInputType(EditText editText) {
        return editText.getInputType() != 0;
    }

    /**
     * The Y value of mid-grey L* = 50: (66 / 116)³ × 100 ≈ 18.42, which matches labToArgb's Y for
     * the same lightness.
     */
    public static float getMidLuminance() {
        return (float) Math.pow((50.0F + 16.0) / 116.0, 3.0) * 100.0F;
    }

    /**
     * Instance contract for subclasses. The abstract methods must be supplied, while the optional
     * menu, key and mode hooks default to false or null, meaning not handled, and onDestroy does
     * nothing.
     */
    public abstract int getFlags();

    public abstract Context getContext();

    public boolean invalidateMenu() {
        return false;
    }

    public abstract void onConfigurationUpdated();

    public void onDestroy() {}

    public abstract boolean onKeyShortcut(int keyCode, KeyEvent event);

    public boolean onMenuKeyEvent(KeyEvent event) {
        return false;
    }

    public boolean openMenu() {
        return false;
    }

    public abstract void setDefaultHomeAsUp(boolean enabled);

    public abstract void setHomeAsUpVisible(boolean visible);

    public abstract void setAnimationsEnabled(boolean enabled);

    public abstract void setTitleText(String title);

    public abstract void setWindowTitle(CharSequence title);

    public boolean closeMenu() {
        return false;
    }

    public abstract boolean collapse();

    public androidx.appcompat.view.ActionMode startMode(androidx.appcompat.view.ActionMode.Callback callback) {
        return null;
    }

    public abstract void onVisibilityChanged(boolean visible);

    /**
     * Splits the numbers of one path segment, starting after the command letter at index 0. A
     * number ends at a space or comma, at a minus that is neither at its start nor right after an
     * exponent, or at a second dot. Example: "M1-2.5.5" yields [1, -2.5, 0.5], and "L1e-5" stays
     * one number.
     */
    private static float[] getFloatArrayFromString(String segment) {
        // The buffer is sized to the segment length, an upper bound on the count since each number
        // takes at least one character; copyOfFloats trims it to count.
        float[] results = new float[segment.length()];
        int length = segment.length();
        int count = 0;
        int start = 1;
        while (start < length) {
            boolean afterExponent = false;
            boolean seenDot = false;
            boolean endOfNumber = false;
            boolean nextStartsHere = false;
            int end;
            for (end = start; end < segment.length(); end++) {
                char ch = segment.charAt(end);
                if (ch == ' ') {
                    afterExponent = false;
                    endOfNumber = true;
                } else if (ch == 'E' || ch == 'e') {
                    afterExponent = true;
                } else {
                    switch (ch) {
                        case ',':
                            afterExponent = false;
                            endOfNumber = true;
                            break;
                        case '-':
                            // A minus sign starts a new number unless it belongs to an exponent
                            if (end != start && !afterExponent) {
                                endOfNumber = true;
                                nextStartsHere = true;
                            }
                            afterExponent = false;
                            break;
                        case '.':
                            // A second dot starts a new number
                            if (!seenDot) {
                                seenDot = true;
                            } else {
                                endOfNumber = true;
                                nextStartsHere = true;
                            }
                            afterExponent = false;
                            break;
                        default:
                            afterExponent = false;
                            break;
                    }
                }
                if (endOfNumber) {
                    break;
                }
            }
            if (start < end) {
                results[count] = Float.parseFloat(segment.substring(start, end));
                count++;
            }
            // When a minus or dot opened the next number, start stays on it so that character is
            // kept; a space or comma is skipped with end + 1. Empty stretches such as ", " produce
            // no number.
            start = nextStartsHere ? end : end + 1;
        }
        return copyOfFloats(results, count);
    }

    /**
     * Throws any throwable, checked or not, without declaring it, because the cast to T is erased
     * at run time. The RuntimeException return type lets callers write "throw sneakyThrow(t)" so
     * the compiler sees that the path ends.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    public static final float[][] xyzToCone = {
            {0.401288F, 0.650173F, -0.051461F},
            {-0.250268F, 1.204414F, 0.045854F},
            {-0.002079F, 0.048952F, 0.953127F}
    };
    public static final float[][] coneToXyz = {
            {1.8620678F, -1.0112547F, 0.14918678F},
            {0.38752654F, 0.62144744F, -0.00897398F},
            {-0.0158415F, -0.03412294F, 1.0499644F}
    };
    /**
     * D65 reference white with Y scaled to 100; labToArgb multiplies its relative XYZ by these
     * factors.
     */
    public static final float[] whitePoint = {95.047F, 100.0F, 108.883F};
    /**
     * The middle row holds the sRGB luminance weights 0.2126, 0.7152 and 0.0722, so it yields Y
     * from linear RGB.
     */
    public static final float[][] rgbToXyz = {
            {0.41233894F, 0.35762063F, 0.18051042F},
            {0.2126F, 0.7152F, 0.0722F},
            {0.01932141F, 0.11916382F, 0.9503448F}
    };
    public static volatile File dataDir;
    /**
     * Wall-clock time of the last accepted car wake. It is volatile so a wake on one thread is
     * seen by the next debounce check on another.
     */
    public static volatile long lastCarWakeMs;
    /**
     * Serializes the one-time catalog load in lookupDtcDescription.
     */
    public static final Object dtcLock = new Object();
    /**
     * Guards the read-modify-write of the service record store in upsertServiceRecord and the read
     * in findServiceRecord.
     */
    public static final Object recordsLock = new Object();
    public static final Object lock = new Object();
    public static final int[] themeAttrs = {android.R.attr.theme, R.attr.theme};
    public static final int[] overlayAttrs = {R.attr.materialThemeOverlay};
    /**
     * Volatile so a map built under dtcLock is seen complete by threads that read it without the
     * lock.
     */
    public static volatile HashMap dtcEnglish;
    public static volatile HashMap dtcArabic;
}
