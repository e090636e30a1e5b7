/*
 * Gathers static helpers: theme and attribute lookups, TextView baseline and line-height fixes,
 * RecyclerView scrollbar arithmetic, range coercion, display-unit conversion and spoken replies
 * built from vehicle readings. buildVoiceAnswer is the main entry point for replies. It picks a
 * message for each CommandIntent from AppRegistry snapshots, trip data, trouble codes, oil-service
 * status and document reminders, then wraps it with the driver's name from the pipa_prefs store.
 * The unit helpers ask AppUtils for the unit system on every call and cache nothing here. The
 * class is abstract and also declares drag, visibility and wake-lock callbacks for subclasses to
 * implement.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.icu.text.DecimalFormatSymbols;
import android.os.Build;
import android.text.TextDirectionHeuristic;
import android.text.TextDirectionHeuristics;
import android.text.TextPaint;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.ActionMode;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.RecyclerView.LayoutManager;
import androidx.savedstate.SavedStateRegistryOwner;

import com.veltaria.app.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.xmlpull.v1.XmlPullParser;
import kotlin.ranges.IntRange;

public abstract class PipaHelpers {

    /**
     * Stores the owner as a view tag under the R.id key reserved for it. Only the view is checked
     * for null, so a null owner is stored as given.
     */
    public static final void setViewTreeSavedStateRegistryOwner(View view, SavedStateRegistryOwner owner) {
        ObdUtils.checkParameterNotNull(view, "<this>");
        view.setTag(R.id.view_tree_saved_state_registry_owner, owner);
    }

    // ================================================================
    // resolveAttributeOrDefault
    // ================================================================

    public static int resolveAttributeOrDefault(Context context, int attributeResId, int fallbackResId) {
        // Returns the attribute id itself, not the resource it resolves to, when the current theme
        // maps the attribute to a resource; otherwise it returns the fallback id. An attribute
        // that resolves only to an inline value leaves resourceId at 0, so that case also takes
        // the fallback.
        TypedValue outValue = new TypedValue();
        context.getTheme().resolveAttribute(attributeResId, outValue, true);
        return outValue.resourceId != 0 ? attributeResId : fallbackResId;
    }

    // ================================================================
    // obtainAttributes
    // ================================================================

    public static TypedArray obtainAttributes(Resources resources, Resources.Theme theme, AttributeSet set, int[] attrs) {
        // Without a theme the values come from plain resources, so theme attributes in the set are
        // not resolved. With a theme, no default style attribute or style resource is applied
        // (both 0).
        if (theme == null) {
            return resources.obtainAttributes(set, attrs);
        }
        return theme.obtainStyledAttributes(set, attrs, 0, 0);
    }

    // ================================================================
    // getComplexColorOrDefault
    // ================================================================

    public static ComplexColorCompat getComplexColorOrDefault(
            TypedArray typedArray, XmlPullParser parser,
            Resources.Theme theme, String attributeName, int index) {

        // The typed array is read only when the parser shows the attribute in the android
        // namespace. An absent attribute skips straight to the transparent default at the end.
        if (hasAndroidAttribute(parser, attributeName)) {
            TypedValue value = new TypedValue();
            typedArray.getValue(index, value);

            // Types 28..31 are the inline color value types
            if (value.type >= 28 && value.type <= 31) {
                return new ComplexColorCompat(null, null, value.data);
            }

            // Anything that is not an inline color is treated as a resource reference and inflated
            // against the theme. A failing inflate is logged, and the code falls through to the
            // zero-color default instead of throwing.
            ComplexColorCompat color = null;
            Resources resources = typedArray.getResources();
            int resourceId = typedArray.getResourceId(index, 0);
            try {
                color = ComplexColorCompat.inflate(resources, resourceId, theme);
            } catch (Exception e) {
                Log.e("ComplexColorCompat", "Failed to inflate ComplexColor.", e);
            }

            if (color != null) {
                return color;
            }
        }
        // Default result when the attribute is absent or inflation gave nothing: a color with
        // value 0 and no state list or gradient.
        return new ComplexColorCompat(null, null, 0);
    }

    // ================================================================
    // getStringOrFallback
    // ================================================================

    public static String getStringOrFallback(
            TypedArray typedArray, int primaryIndex, int fallbackIndex) {
        // Lets a layout supply a value under either of two attribute indices. The primary wins,
        // and the result is null only if both are unset.
        String str = typedArray.getString(primaryIndex);
        return str != null ? str : typedArray.getString(fallbackIndex);
    }

    // ================================================================
    // setFirstBaselineTop / setLastBaselineBottom
    // ================================================================

    public static void setFirstBaselineTop(TextView textView, int firstBaselineToTopHeight) {
        // Negative heights throw IllegalArgumentException before any layout change.
        requireNonNegative(firstBaselineToTopHeight);
        if (Build.VERSION.SDK_INT >= 28) {
            PlatformBridge.applyFirstBaselineToTop(textView, firstBaselineToTopHeight);
        } else {
            // Before API 28 the top padding is adjusted by hand. The metric used is top when font
            // padding is included and ascent otherwise; both are negative. For example, top = -20
            // and a wanted height of 30 give a top padding of 30 + (-20) = 10. When the wanted
            // height is not above |top|, padding is left unchanged.
            Paint.FontMetricsInt fontMetricsInt = textView.getPaint().getFontMetricsInt();
            int fontMetricsTop = textView.getIncludeFontPadding() ? fontMetricsInt.top : fontMetricsInt.ascent;
            if (firstBaselineToTopHeight > Math.abs(fontMetricsTop)) {
                textView.setPadding(
                        textView.getPaddingLeft(),
                        firstBaselineToTopHeight + fontMetricsTop,
                        textView.getPaddingRight(),
                        textView.getPaddingBottom());
            }
        }
    }

    /**
     * No SDK branch here: the bottom padding is always computed by hand.
     */
    public static void setLastBaselineBottom(TextView textView, int lastBaselineToBottomHeight) {
        requireNonNegative(lastBaselineToBottomHeight);
        // Bottom and descent are positive below the baseline, so the new bottom padding is the
        // wanted height minus that metric. For example, a bottom of 6 and a wanted height of 16
        // give 10. Heights up to the metric leave padding untouched.
        Paint.FontMetricsInt fontMetricsInt = textView.getPaint().getFontMetricsInt();
        int fontMetricsBottom = textView.getIncludeFontPadding() ? fontMetricsInt.bottom : fontMetricsInt.descent;
        if (lastBaselineToBottomHeight > Math.abs(fontMetricsBottom)) {
            textView.setPadding(
                    textView.getPaddingLeft(),
                    textView.getPaddingTop(),
                    textView.getPaddingRight(),
                    lastBaselineToBottomHeight - fontMetricsBottom);
        }
    }

    // ================================================================
    // setLineHeightCompat
    // ================================================================

    public static void setLineHeightCompat(TextView textView, int lineHeight) {
        requireNonNegative(lineHeight);
        // getFontMetricsInt(null) returns the font's natural line spacing. The difference is added
        // as extra spacing with multiplier 1. For example, a natural spacing of 19 and a wanted 24
        // give +5. A smaller wanted height gives negative extra spacing.
        int orig = textView.getPaint().getFontMetricsInt(null);
        if (lineHeight != orig) {
            textView.setLineSpacing(lineHeight - orig, 1.0f);
        }
    }

    // ================================================================
    // intRangeUntil / wrapActionModeCallback / unwrapActionModeCallback
    // ================================================================

    public static IntRange intRangeUntil(int from, int until) {
        // Builds the half-open range from..until-1, so (2, 5) gives 2..4. At Integer.MIN_VALUE,
        // until - 1 would wrap to MAX_VALUE, so the shared empty range is returned instead.
        return until <= Integer.MIN_VALUE ? IntRange.Companion.getEMPTY() : new IntRange(from, until - 1);
    }

    public static ActionMode.Callback wrapActionModeCallback(
            ActionMode.Callback callback, TextView view) {
        // Wrapping applies only on API 27 and below. An already wrapped callback is returned as
        // is, so repeated calls do not nest wrappers. A null callback is passed through unchanged.
        if (Build.VERSION.SDK_INT <= 27 && !(callback instanceof WrappedActionModeCallback)) {
            return callback == null ? callback : new WrappedActionModeCallback(callback, view);
        }
        return callback;
    }

    /**
     * Inverse of wrapActionModeCallback: returns the inner delegate if wrapped, else the callback
     * unchanged.
     */
    public static ActionMode.Callback unwrapActionModeCallback(ActionMode.Callback actionMode) {
        return actionMode instanceof WrappedActionModeCallback
                ? ((WrappedActionModeCallback) actionMode).delegate
                : actionMode;
    }

    public static boolean isImperialUnits(Context context) {
        ObdUtils.checkParameterNotNull(context, "context");
        return UnitSystem.IMPERIAL == AppUtils.getUnitSystem(context);
    }

    public static boolean isObdOnlySpeedSource(Context context) {
        ObdUtils.checkParameterNotNull(context, "context");
        // The stored source key defaults to "gps". The first SpeedSource whose key matches exactly
        // is taken, and the method answers true only when that is OBD_ONLY.
        String key = context.getSharedPreferences("speed_source_prefs", 0).getString("source", "gps");
        Iterator iterator = ListUtils.iteratorOf(SpeedSource.ENTRIES, SpeedSource.ENTRIES);
        SpeedSource found = null;
        while (iterator.hasNext()) {
            SpeedSource candidate = (SpeedSource) iterator.next();
            if (candidate.key.equals(key)) {
                found = candidate;
                break;
            }
        }
        // Unknown or missing keys fall back to GPS_PREFERRED
        SpeedSource speedSource = found == null ? SpeedSource.GPS_PREFERRED : found;
        return speedSource == SpeedSource.OBD_ONLY;
    }

    public static String speedUnitLabel(Context context) {
        ObdUtils.checkParameterNotNull(context, "context");
        // Picks the mph label for imperial units and the default speed label otherwise. The
        // Celsius/Fahrenheit helper below follows the same pattern.
        int resId = isImperialUnits(context) ? R.string.gauge_speed_unit_mph : R.string.gauge_speed_unit;
        String str2 = context.getString(resId);
        ObdUtils.checkNotNullExpression(str2, "getString(...)");
        return str2;
    }

    public static String temperatureUnitLabel(Context context) {
        ObdUtils.checkParameterNotNull(context, "context");
        int resId = isImperialUnits(context) ? R.string.gauge_temp_unit_f : R.string.gauge_temp_unit_c;
        String str2 = context.getString(resId);
        ObdUtils.checkNotNullExpression(str2, "getString(...)");
        return str2;
    }

    public static int toDisplaySpeed(Context context, int kmh) {
        ObdUtils.checkParameterNotNull(context, "context");
        // Converts km/h to mph by the factor 0.621371 and rounds through ObdUtils. For example,
        // 100 km/h becomes 62.1371, shown as 62. In metric mode the value is returned unchanged.
        return isImperialUnits(context) ? ObdUtils.roundToInt(kmh * 0.621371f) : kmh;
    }

    public static int toDisplayTemperature(Context context, int celsius) {
        ObdUtils.checkParameterNotNull(context, "context");
        // Celsius to Fahrenheit: 90 °C gives 90 × 9 / 5 + 32 = 194.
        return isImperialUnits(context) ? ObdUtils.roundToInt(celsius * 9.0f / 5.0f + 32.0f) : celsius;
    }

    public static int toCelsius(Context context, int displayValue) {
        ObdUtils.checkParameterNotNull(context, "context");
        // Inverse of toDisplayTemperature for values entered in display units: 194 gives (194 -
        // 32) × 5 / 9 = 90. The subtraction is done in int before the float math.
        return isImperialUnits(context) ? ObdUtils.roundToInt((displayValue - 32) * 5.0f / 9.0f) : displayValue;
    }

    public static String formatSpeedAnswer(Context context, int kmh) {
        ObdUtils.checkParameterNotNull(context, "context");
        // Joins the number and label with a space, for example "62 mph". The temperature variant
        // below has no space between value and unit.
        return toDisplaySpeed(context, kmh) + " " + speedUnitLabel(context);
    }

    public static String formatTemperatureAnswer(Context context, int celsius) {
        ObdUtils.checkParameterNotNull(context, "context");
        return toDisplayTemperature(context, celsius) + temperatureUnitLabel(context);
    }

    public static boolean hasAndroidAttribute(XmlPullParser parser, String str) {
        String namespace = "http://schemas.android.com/apk/res/android";
        // Only the android namespace is checked, so an attribute with the same name in another
        // namespace counts as absent.
        if (parser.getAttributeValue(namespace, str) == null) {
            return false;
        }
        return true;
    }

    public static String driverGreeting(Context context) {
        ObdUtils.checkParameterNotNull(context, "context");
        // The name is read through the application context, trimmed, and replaced by the
        // default-name string when blank. buildVoiceAnswer repeats the same lookup for its
        // wrapper.
        SharedPreferences prefs = context.getApplicationContext().getSharedPreferences("pipa_prefs", 0);
        String raw = prefs.getString("driver_name", "");
        String name = raw != null ? StringUtils.trim(raw).toString() : null;
        String finalName = name != null ? name : "";
        if (StringUtils.isBlank(finalName)) {
            finalName = context.getString(R.string.pipa_default_name);
            ObdUtils.checkNotNullExpression(finalName, "getString(...)");
        }
        String str2 = context.getString(R.string.pipa_wake_ack, finalName);
        ObdUtils.checkNotNullExpression(str2, "getString(...)");
        return str2;
    }

    public static String buildVoiceAnswer(Context context, DtcResult result) {
        ObdUtils.checkParameterNotNull(context, "context");
        String answer;
        CommandIntent cmd = result.command;
        // A wake-only command returns the bare greeting before the switch, so it is not wrapped
        // again by the greeting template at the end.
        if (cmd == CommandIntent.WAKE_ONLY) {
            return driverGreeting(context);
        }
        // The branches are keyed on the CommandIntent ordinal, so reordering that enum changes
        // which reply each command gets. Each reading branch falls back to the no-data string when
        // its snapshot field is null.
        switch (cmd.ordinal()) {
        case 0:
            ObdSnapshot reading = AppRegistry.currentSnapshot();
            Integer speed = reading.speed;
            if (speed != null) {
                // Speed and coolant go through the unit-aware formatters, so the spoken value
                // follows the metric/imperial setting. RPM and fuel are inserted raw.
                answer = context.getString(R.string.pipa_speed_answer, formatSpeedAnswer(context, speed));
                break;
            } else {
                answer = context.getString(R.string.pipa_no_data);
                break;
            }
        case 1:
            ObdSnapshot reading2 = AppRegistry.currentSnapshot();
            Integer temp = reading2.coolantTemp;
            if (temp != null) {
                answer = context.getString(R.string.pipa_coolant_answer, formatTemperatureAnswer(context, temp));
                break;
            } else {
                answer = context.getString(R.string.pipa_no_data);
                break;
            }
        case 2:
            ObdSnapshot reading3 = AppRegistry.currentSnapshot();
            Integer rpm = reading3.rpm;
            if (rpm != null) {
                answer = context.getString(R.string.pipa_rpm_answer, rpm);
                break;
            } else {
                answer = context.getString(R.string.pipa_no_data);
                break;
            }
        case 3:
            ObdSnapshot reading4 = AppRegistry.currentSnapshot();
            Float offset = reading4.batteryVoltage;
            if (offset != null) {
                // Battery voltage is formatted with one decimal in Locale.US, so the decimal
                // separator is a dot whatever the device locale.
                answer = context.getString(R.string.pipa_battery_answer,
                        String.format(Locale.US, "%.1f", offset));
                break;
            } else {
                answer = context.getString(R.string.pipa_no_data);
                break;
            }
        case 4:
            ObdSnapshot reading5 = AppRegistry.currentSnapshot();
            Integer offset2 = reading5.fuelLevel;
            if (offset2 != null) {
                answer = context.getString(R.string.pipa_fuel_answer, offset2);
                break;
            } else {
                answer = context.getString(R.string.pipa_no_data);
                break;
            }
        case 5:
            ObdSnapshot reading6 = AppRegistry.currentSnapshot();
            String gear = reading6.gear;
            if (gear != null) {
                answer = context.getString(R.string.pipa_gear_answer, gear);
                break;
            } else {
                answer = context.getString(R.string.pipa_no_data);
                break;
            }
        case 6:
            List codes = AppRegistry.currentDtcs();
            // Trouble codes give three wordings: none, exactly one (its code), or several (the
            // count plus a ", "-joined text built from ListUtils.take(codes, 3)).
            if (codes.isEmpty()) {
                answer = context.getString(R.string.pipa_dtc_none);
                break;
            } else if (codes.size() == 1) {
                answer = context.getString(R.string.pipa_dtc_one, ((DtcRecord) ListUtils.first(codes)).code);
                break;
            } else {
                answer = context.getString(R.string.pipa_dtc_many, Integer.valueOf(codes.size()),
                        ListUtils.joinToString(ListUtils.take(codes, 3), ", ", null, null,
                                new LimitedBuffer(24), 30));
                break;
            }
        case 7:
            String target = result.argument;
            // The spoken code argument is trimmed and upper-cased in Locale.US before lookup, so
            // "p0301 " is explained as "P0301". A missing argument asks the user for a code.
            String trimmed = target != null ? StringUtils.trim(target).toString() : null;
            if (trimmed != null) {
                String upper = trimmed.toUpperCase(Locale.US);
                ObdUtils.checkNotNullExpression(upper, "toUpperCase(...)");
                answer = context.getString(R.string.pipa_dtc_explain, upper, ObdUtils.lookupDtcDescription(context, upper));
                break;
            } else {
                answer = context.getString(R.string.pipa_dtc_need_code);
                break;
            }
        case 8:
            ObdReading trip = AppRegistry.currentTrip();
            // Needs a live connection and a positive trip duration. For example, 5,400,000 ms is
            // 90 minutes and gives 1 hour 30 minutes. A trip under one minute rounds down to 0
            // minutes and is reported as 1 minute through max(1, …).
            if (AppRegistry.isConnected() && trip.durationMs > 0) {
                long minutes = TimeUnit.MILLISECONDS.toMinutes(trip.durationMs);
                long hours = minutes / 60;
                long remainingMinutes = minutes % 60;
                String durationText = hours > 0
                        ? context.getString(R.string.pipa_duration_hours_minutes, Long.valueOf(hours), Long.valueOf(remainingMinutes))
                        : context.getString(R.string.pipa_duration_minutes, Long.valueOf(Math.max(1L, remainingMinutes)));
                answer = context.getString(R.string.pipa_trip_duration_answer, durationText);
                break;
            } else {
                answer = context.getString(R.string.pipa_trip_unavailable);
                break;
            }
        case 9:
            ObdReading trip2 = AppRegistry.currentTrip();
            if (AppRegistry.isConnected()) {
                float distance = trip2.distanceKm;
                String distanceText;
                // Distance is floored at 0.1 in the chosen unit, so a fresh trip reports 0.1
                // rather than 0. Miles use the same 0.621371 factor as speed.
                if (AppUtils.getUnitSystem(context) == UnitSystem.IMPERIAL) {
                    distanceText = context.getString(R.string.pipa_distance_miles,
                            Float.valueOf(coerceAtLeastFloat(distance * 0.621371f, 0.1f)));
                } else {
                    distanceText = context.getString(R.string.pipa_distance_km,
                            Float.valueOf(coerceAtLeastFloat(distance, 0.1f)));
                }
                answer = context.getString(R.string.pipa_trip_distance_answer, distanceText);
                break;
            } else {
                answer = context.getString(R.string.pipa_trip_unavailable);
                break;
            }
        case 10:
            ObdReading trip3 = AppRegistry.currentTrip();
            if (AppRegistry.isConnected() && trip3.fuelAmount > 0) {
                answer = context.getString(R.string.pipa_trip_max_speed_answer, formatSpeedAnswer(context, trip3.fuelAmount));
                break;
            } else {
                answer = context.getString(R.string.pipa_trip_unavailable);
                break;
            }
        case 11:
            // The summary lists only the readings that are present, joined with " · ". It falls
            // back to no-data when speed, coolant and RPM are all null.
            if (!AppRegistry.isConnected()) {
                answer = context.getString(R.string.pipa_connected_no);
                break;
            } else {
                ObdSnapshot reading7 = AppRegistry.currentSnapshot();
                List entries = new ArrayList();
                Number n2 = reading7.speed;
                if (n2 != null) {
                    entries.add(formatSpeedAnswer(context, n2.intValue()));
                }
                Number n3 = reading7.coolantTemp;
                if (n3 != null) {
                    entries.add(formatTemperatureAnswer(context, n3.intValue()));
                }
                Number n4 = reading7.rpm;
                if (n4 != null) {
                    entries.add(n4.intValue() + " RPM");
                }
                if (entries.isEmpty()) {
                    answer = context.getString(R.string.pipa_no_data);
                    break;
                } else {
                    answer = context.getString(R.string.pipa_summary_answer,
                            ListUtils.joinToString(entries, " \u00b7 ", null, null, null, 62));
                    break;
                }
            }
        case 12:
            boolean connected = AppRegistry.isConnected();
            ObdSnapshot reading8 = AppRegistry.currentSnapshot();
            // The connection status has three outcomes. Not connected gives "no". Connected with
            // every snapshot field null gives "waiting". Connected with any field set gives "yes".
            boolean hasData = !(reading8.rpm == null && reading8.speed == null && reading8.coolantTemp == null
                    && reading8.batteryVoltage == null && reading8.gear == null && reading8.fuelLevel == null);
            if (!connected || !hasData) {
                answer = connected
                        ? context.getString(R.string.pipa_connected_waiting)
                        : context.getString(R.string.pipa_connected_no);
                break;
            } else {
                answer = context.getString(R.string.pipa_connected_yes);
                break;
            }
        case 13:
            answer = context.getString(R.string.pipa_media_play_pause);
            break;
        case 14:
            answer = context.getString(R.string.pipa_media_next);
            break;
        case 15:
            answer = context.getString(R.string.pipa_media_previous);
            break;
        case 16:
            answer = context.getString(R.string.pipa_volume_up);
            break;
        case 17:
            answer = context.getString(R.string.pipa_volume_down);
            break;
        case 18:
            answer = context.getString(R.string.pipa_media_mute);
            break;
        case 19:
            answer = context.getString(R.string.pipa_open_maps);
            break;
        case 20:
            answer = context.getString(R.string.pipa_open_music);
            break;
        case 21:
            answer = oilServiceAnswer(context, Item.ENGINE);
            break;
        case 22:
            answer = oilServiceAnswer(context, Item.GEARBOX);
            break;
        case 23:
            answer = documentStatusAnswer(context, "driving_license");
            break;
        case 24:
            answer = documentStatusAnswer(context, "vehicle_license");
            break;
        case 25:
            answer = context.getString(R.string.pipa_nearest_workshop_opening);
            break;
        case 26:
            answer = context.getString(R.string.pipa_help_answer);
            break;
        case 27:
            answer = driverGreeting(context);
            break;
        case 28:
            answer = context.getString(R.string.pipa_need_wake);
            break;
        case 29:
            answer = context.getString(R.string.pipa_unknown_command);
            break;
        default:
            // An ordinal with no branch throws UnknownModeException instead of returning an empty
            // reply.
            throw new UnknownModeException();
        }
        ObdUtils.checkNotNull(answer);
        // Every reply except the early wake-only one is placed into the greeting template with the
        // trimmed driver name or the default name. This includes case 27, whose reply is itself a
        // greeting.
        SharedPreferences prefs = context.getApplicationContext().getSharedPreferences("pipa_prefs", 0);
        String raw = prefs.getString("driver_name", "");
        String name = raw != null ? StringUtils.trim(raw).toString() : null;
        String finalName = name != null ? name : "";
        if (StringUtils.isBlank(finalName)) {
            finalName = context.getString(R.string.pipa_default_name);
            ObdUtils.checkNotNullExpression(finalName, "getString(...)");
        }
        String str2 = context.getString(R.string.pipa_greeting_answer, finalName, answer);
        ObdUtils.checkNotNullExpression(str2, "getString(...)");
        return str2;
    }

    public static String oilServiceAnswer(Context context, Item vehicleType) {
        int modeLabel;
        // Only the first two Item ordinals have a label; any other item throws before preferences
        // are read.
        switch (vehicleType.ordinal()) {
        case 0:
            modeLabel = R.string.oil_engine_short;
            break;
        case 1:
            modeLabel = R.string.oil_trans_short;
            break;
        default:
            throw new UnknownModeException();
        }
        String modeName = context.getString(modeLabel);
        ObdUtils.checkNotNullExpression(modeName, "getString(...)");
        // There are three outcomes. The service may not be configured, or over its limit
        // (overdue), or within it, in which case remaining km and days are reported. Current trip
        // distance is passed to VehicleUtils to compute the status.
        if (!VehicleUtils.hasOilChange(context, vehicleType)) {
            String str2 = context.getString(R.string.pipa_oil_not_configured, modeName);
            ObdUtils.checkNotNullExpression(str2, "getString(...)");
            return str2;
        }
        OilLifeStatus status = VehicleUtils.buildOilStatus(context, vehicleType, AppRegistry.currentTrip().distanceKm);
        if (status.overLimit) {
            String str3 = context.getString(R.string.pipa_oil_overdue, modeName);
            ObdUtils.checkNotNullExpression(str3, "getString(...)");
            return str3;
        }
        String str4 = context.getString(R.string.pipa_oil_answer, modeName,
                Integer.valueOf(status.remainingKm), Integer.valueOf(status.remainingDays));
        ObdUtils.checkNotNullExpression(str4, "getString(...)");
        return str4;
    }

    public static String documentStatusAnswer(Context context, String key) {
        String daysText;
        // Linear search of PrefsStore.docEntries by exact key. An unknown key yields the generic
        // unknown-command reply rather than an exception.
        Iterator it = PrefsStore.docEntries.iterator();
        Object obj = null;
        while (it.hasNext()) {
            Object example = it.next();
            if (((DocEntry) example).key.equals(key)) {
                obj = example;
                break;
            }
        }
        DocEntry doc = (DocEntry) obj;
        if (doc == null) {
            String str2 = context.getString(R.string.pipa_unknown_command);
            ObdUtils.checkNotNullExpression(str2, "getString(...)");
            return str2;
        }
        String docTitle = context.getString(doc.titleRes);
        ObdUtils.checkNotNullExpression(docTitle, "getString(...)");
        ServiceReminder recordOrNull = PrefsStore.reminderFor(context, doc);
        if (recordOrNull == null) {
            String str3 = context.getString(R.string.pipa_doc_not_set, docTitle);
            ObdUtils.checkNotNullExpression(str3, "getString(...)");
            return str3;
        }
        // Overdue reminders carry a negative daysLeft, which is negated for speech, so -3 is
        // spoken as 3 days overdue. Zero days gives the "today" wording. The long is narrowed to
        // int in both numeric branches.
        boolean overdue = recordOrNull.overdue;
        long days = recordOrNull.daysLeft;
        if (overdue) {
            daysText = context.getString(R.string.pipa_doc_overdue, docTitle, Integer.valueOf((int) (0 - days)));
            ObdUtils.checkNotNullExpression(daysText, "getString(...)");
        } else if (days == 0) {
            daysText = context.getString(R.string.pipa_doc_today, docTitle);
            ObdUtils.checkNotNullExpression(daysText, "getString(...)");
        } else {
            daysText = context.getString(R.string.pipa_doc_days_left, docTitle, Integer.valueOf((int) days));
            ObdUtils.checkNotNullExpression(daysText, "getString(...)");
        }
        return daysText;
    }

    public static void requireArgument(String message, boolean value) {
        if (!value) {
            throw new IllegalArgumentException(message);
        }
    }

    /**
     * Guards the TextView metric setters; it throws with no message for any value below 0.
     */
    public static void requireNonNegative(int i) {
        if (i < 0) {
            throw new IllegalArgumentException();
        }
    }

    public static void requireNotNull(Object obj, String str) {
        if (obj == null) {
            throw new NullPointerException(str);
        }
    }

    /**
     * Scrollbar extent. With the flag false it is the number of adapter positions spanned by the
     * two edge children, inclusive: positions 4 and 9 give 6. With the flag true it is the pixel
     * distance between their decorated edges, capped at the helper's total space. No children, no
     * items or a missing edge child all give 0.
     */
    public static int computeLayoutItemCount(
            RecyclerView.State state, OrientationHelperBase helper,
            View startChild, View endChild,
            LayoutManager manager, boolean stackFromEndArgument) {
        if (manager.getChildCount() == 0 || state.getItemCount() == 0
                || startChild == null || endChild == null) {
            return 0;
        }
        if (!stackFromEndArgument) {
            return Math.abs(manager.getPosition(startChild) - manager.getPosition(endChild)) + 1;
        }
        return Math.min(helper.getTotalSpace(),
                helper.getDecoratedEnd(endChild) - helper.getDecoratedStart(startChild));
    }

    public static int computeScrollOffsetInRange(
            RecyclerView.State state, OrientationHelperBase helper,
            View startChild, View endChild,
            LayoutManager manager, boolean splitLayout, boolean stackFromEndArgument) {
        if (manager.getChildCount() == 0 || state.getItemCount() == 0
                || startChild == null || endChild == null) {
            return 0;
        }
        // Positions are ordered with min/max because the start and end children may be in either
        // adapter order.
        int minPos = Math.min(manager.getPosition(startChild), manager.getPosition(endChild));
        int maxPos = Math.max(manager.getPosition(startChild), manager.getPosition(endChild));
        // With stackFromEnd the offset counts items after the last visible one. For example, 50
        // items with max position 14 give 50 - 14 - 1 = 35. Otherwise it is the first visible
        // position, clamped at 0.
        int orientedPos = stackFromEndArgument
                ? Math.max(0, (state.getItemCount() - maxPos) - 1)
                : Math.max(0, minPos);
        if (!splitLayout) {
            return orientedPos;
        }
        // Converts the item offset to pixels using the average visible item size, then adds how
        // far the first child is scrolled past the start padding. For example, positions 10..14
        // spanning 500 px give 100 px per item. With offset 10, padding 0 and decoratedStart -30,
        // the result is 1000 + 30 = 1030.
        return Math.round(((float) orientedPos)
                * (((float) Math.abs(helper.getDecoratedEnd(endChild) - helper.getDecoratedStart(startChild)))
                / (1.0f + ((float) Math.abs(manager.getPosition(startChild) - manager.getPosition(endChild)))))
                + (helper.getStartAfterPadding() - helper.getDecoratedStart(startChild)));
    }

    public static int computeScrollRange(
            RecyclerView.State state, OrientationHelperBase helper,
            View startChild, View endChild,
            LayoutManager manager, boolean splitLayout) {
        if (manager.getChildCount() == 0 || state.getItemCount() == 0
                || startChild == null || endChild == null) {
            return 0;
        }
        // Without pixel scaling the range is simply the item count, matching the position-based
        // offset and extent above.
        if (!splitLayout) {
            return state.getItemCount();
        }
        // Estimates total content pixels as average visible item size times item count. For
        // example, 500 px over 5 visible items with 50 items gives 100 × 50 = 5000. The result is
        // truncated, not rounded.
        return (int) ((((float) (helper.getDecoratedEnd(endChild) - helper.getDecoratedStart(startChild)))
                / (1.0f + ((float) Math.abs(manager.getPosition(startChild) - manager.getPosition(endChild))))) * (float) state.getItemCount());
    }

    // ================================================================
    // TextLayoutParams factory
    // ================================================================

    public static TextLayoutParams createTextLayoutParams(TextView textParamsHolder) {
        // API 28 and above take the parameters straight from the platform through PlatformBridge.
        // Below that they are rebuilt from a copy of the view's paint, so later paint changes on
        // the view do not affect the result.
        if (Build.VERSION.SDK_INT >= 28) {
            return new TextLayoutParams(PlatformBridge.textMetricsParams(textParamsHolder));
        }
        TextPaint textPaint = new TextPaint(textParamsHolder.getPaint());
        TextDirectionHeuristic textDir = TextDirectionHeuristics.FIRSTSTRONG_LTR;
        int breakStrategy = textParamsHolder.getBreakStrategy();
        int hyphenationFrequency = textParamsHolder.getHyphenationFrequency();
        TransformationMethod transformationMethod = textParamsHolder.getTransformationMethod();
        // Password fields are forced to LTR whatever their layout direction.
        if (transformationMethod instanceof PasswordTransformationMethod) {
            textDir = TextDirectionHeuristics.LTR;
        } else if (Build.VERSION.SDK_INT >= 28 && (textParamsHolder.getInputType() & 15) == 3) {
            String digitString = PlatformBridge.digitStrings(
                    DecimalFormatSymbols.getInstance(textParamsHolder.getTextLocale()))[0];
            byte charAt = (byte) Character.getDirectionality(digitString.codePointAt(0));
            textDir = charAt == 1 || charAt == 2
                    ? TextDirectionHeuristics.RTL
                    : TextDirectionHeuristics.LTR;
        } else {
            // Text direction values 2 to 7 each select a fixed heuristic; value 6 keeps the
            // FIRSTSTRONG_LTR start value. Any other value falls to first-strong, using RTL when
            // the layout direction is 1.
            boolean isRtl = textParamsHolder.getLayoutDirection() == 1;
            switch (textParamsHolder.getTextDirection()) {
                case 2:
                    textDir = TextDirectionHeuristics.ANYRTL_LTR;
                    break;
                case 3:
                    textDir = TextDirectionHeuristics.LTR;
                    break;
                case 4:
                    textDir = TextDirectionHeuristics.RTL;
                    break;
                case 5:
                    textDir = TextDirectionHeuristics.LOCALE;
                    break;
                case 6:
                    break;
                case 7:
                    textDir = TextDirectionHeuristics.FIRSTSTRONG_RTL;
                    break;
                default:
                    if (isRtl) {
                        textDir = TextDirectionHeuristics.FIRSTSTRONG_RTL;
                    }
                    break;
            }
        }
        return new TextLayoutParams(textPaint, textDir, breakStrategy, hyphenationFrequency);
    }

    public static int coerceInInt(int value, int minimum, int maximum) {
        // An inverted range throws rather than silently returning one bound. For example,
        // coerceInInt(15, 0, 10) gives 10 and coerceInInt(-3, 0, 10) gives 0.
        if (minimum > maximum) {
            throw new IllegalArgumentException("Cannot coerce value to an empty range: maximum "
                    + maximum + " is less than minimum " + minimum + ".");
        }
        return value < minimum ? minimum : value > maximum ? maximum : value;
    }

    public static long coerceInLong(long value, long maximum) {
        // The lower bound is fixed at 1: coerceInLong(0, 10) gives 1. Any maximum below 1 throws.
        if (1L > maximum) {
            throw new IllegalArgumentException("Cannot coerce value to an empty range: maximum "
                    + maximum + " is less than minimum 1.");
        }
        return value < 1L ? 1L : value > maximum ? maximum : value;
    }

    public static float coerceAtLeastFloat(float value, float minimumValue) {
        // Used for trip distance so a fresh trip is never spoken as 0. The value is compared with
        // plain <, so NaN is returned as it is.
        return value < minimumValue ? minimumValue : value;
    }

    public static float coerceInFloat(float value, float minimumValue, float maximumValue) {
        if (minimumValue > maximumValue) {
            throw new IllegalArgumentException("Cannot coerce value to an empty range: maximum "
                    + maximumValue + " is less than minimum " + minimumValue + ".");
        }
        return value < minimumValue ? minimumValue : value > maximumValue ? maximumValue : value;
    }

    /**
     * Subclasses implement the drag and visibility callbacks below. The non-abstract ones return 0
     * or do nothing unless overridden.
     */
    public abstract void onViewReleased(View releasedChild, float xvel, float yvel);

    public abstract void onViewPositionChanged(View changedView, int left, int top);

    public abstract int clampViewPositionHorizontal(View child, int left);

    public int getDefaultExtent() {
        return 0;
    }

    public abstract int clampViewPositionVertical(View child, int top);

    public abstract boolean tryCaptureView(View child, int pointerId);

    public abstract void onViewDragStateChanged(int state);

    public void onViewCaptured(View capturedChild, int activePointerId) {
    }

    public abstract void onVisibilityChanged(boolean visible);

    public abstract void onWakeLockChanged(boolean held);

    public void onIdle() {
    }

    /**
     * Returns 0 unless overridden.
     */
    public int getHorizontalDragRange(View child) {
        return 0;
    }

    public void onRangeChanged(int minLabel, int maxLabel) {
    }
}
