/*
 * Builds one spoken startup summary from fault codes, battery voltage, oil-change status and
 * document reminders, then hands it to the main thread. run() appends sentences in a fixed order:
 * first one fault sentence, then battery, then oil items, then reminders. It joins them with a
 * dash and posts the text, together with the oil item keys and document keys that needed
 * attention, to a result task on the main looper. Voltage comes from the stored OBD state, then
 * from a cached service value, and last from a read through the foreground service while it is
 * connected.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.veltaria.app.R;
import com.veltaria.app.obd.Elm327ForegroundService;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import kotlin.Result.Failure;

/**
 * Background worker for startup vehicle readout.
 */
public final class StartupHealthTask implements Runnable {
    public final Context context;
    /**
     * Holds DtcRecord entries, which are only examined when readSucceeded is true.
     */
    public final List faults;
    /**
     * False replaces the fault sentence with a read-failure notice, whatever the faults list
     * holds.
     */
    public final boolean readSucceeded;
    /**
     * Not used to build the text; it is passed through to the result task.
     */
    public final long timestampMillis;

    public StartupHealthTask(Context context, List faults, boolean readSucceeded, long timestampMillis) {
        this.context = context;
        this.faults = faults;
        this.readSucceeded = readSucceeded;
        this.timestampMillis = timestampMillis;
    }

    @Override
    public final void run() {
        Context localizedContext = this.context;
        List faults = this.faults;
        boolean readSucceeded = this.readSucceeded;
        long timestampMillis = this.timestampMillis;

        Elm327ForegroundService serviceInstance = Elm327ForegroundService.instance;
        Float voltage = AppSettings.obdState().batteryVoltage;
        Elm327ForegroundService service = Elm327ForegroundService.instance;
        // The voltage fallbacks apply only while the service exists and its client is connected.
        // Otherwise a missing stored voltage stays null and no battery sentence is added.
        if (service != null) {
            Elm327Manager client = service.elm327Client;
            if (client == null) {
                // A running service with no client aborts the whole run here, and no result is
                // posted.
                ObdUtils.throwUninitialized("elm327Client");
                throw null;
            }
            if (client.isConnected()) {
                // The service's fallbackSpeed field serves as the cached voltage and is consulted
                // only when the stored state has no reading.
                Float cachedVoltage = service.fallbackSpeed;
                if (voltage == null) {
                    if (cachedVoltage != null) {
                        voltage = cachedVoltage;
                    } else {
                        // Ask the service for a fresh reading; a failure leaves the voltage unknown.
                        Object result;
                        try {
                            ValueHolder holder = new ValueHolder();
                            // The reader writes into the holder, which is read back after
                            // runExclusive returns; any throwable during the read is wrapped in a
                            // Failure.
                            service.runExclusive(new ObdTaskRunner(holder, 5, service));
                            result = (Float) holder.value;
                        } catch (Throwable e) {
                            result = new Failure(e);
                        }
                        // A Failure maps to null, so a failed read behaves the same as having no
                        // reading.
                        voltage = (Float) (result instanceof Failure ? null : result);
                    }
                }
            }
        }
        // The trip distance is used as the odometer figure when oil status is computed below.
        float odometerKm = AppSettings.currentTripStats().distanceKm;

        List<String> parts = new ArrayList<>();
        ArrayList<Item> oilKeys = new ArrayList<>();
        ArrayList<String> docKeys = new ArrayList<>();

        // Exactly one fault sentence is always added first: read failure, no faults, or a summary
        // of the faults.
        if (!readSucceeded) {
            String string = localizedContext.getString(R.string.startup_health_dtc_read_failed);
            ObdUtils.checkNotNullExpression(string, "getString(...)");
            parts.add(string);
        } else if (faults.isEmpty()) {
            String string2 = localizedContext.getString(R.string.startup_health_no_faults);
            ObdUtils.checkNotNullExpression(string2, "getString(...)");
            parts.add(string2);
        } else {
            // Counts PENDING records; the check after each increment throws only if the count
            // wraps past Integer.MAX_VALUE.
            int pending = 0;
            for (Object obj : faults) {
                if (((DtcRecord) obj).status == RecordStatus.PENDING && (pending = pending + 1) < 0) {
                    ListUtilsKt.throwCountOverflow();
                    throw null;
                }
            }

            // STORED and PERMANENT records both count as stored faults.
            int stored = 0;
            for (Object obj : faults) {
                RecordStatus status = ((DtcRecord) obj).status;
                if ((status == RecordStatus.STORED || status == RecordStatus.PERMANENT) && (stored = stored + 1) < 0) {
                    ListUtilsKt.throwCountOverflow();
                    throw null;
                }
            }

            String dtcVoiceText;
            // Stored faults take precedence. With 2 stored and 3 pending records, only the stored
            // sentence is spoken, and it names the first stored or permanent code in list order.
            if (stored > 0) {
                Iterator iterator = faults.iterator();
                Object candidate;
                RecordStatus candidateStatus;
                do {
                    // The loop ends with the first STORED or PERMANENT record, or with null when
                    // the list runs out; because stored > 0, such a record exists here.
                    if (!iterator.hasNext()) {
                        candidate = null;
                        break;
                    }
                    candidate = iterator.next();
                    candidateStatus = ((DtcRecord) candidate).status;
                } while (candidateStatus != RecordStatus.STORED && candidateStatus != RecordStatus.PERMANENT);
                DtcRecord mainFault = (DtcRecord) candidate;
                String code = mainFault != null ? mainFault.code : null;
                // A missing code becomes an empty string, which also skips the description lookup
                // below.
                if (code == null) code = "";

                String detail = "";
                if (code.length() > 0) {
                    // The description is cut to at most 80 characters, so a 120-character text
                    // keeps only its first 80.
                    detail = StringUtils.take(80, ObdUtils.lookupDtcDescription(localizedContext, code));
                }

                if (!StringUtils.isBlank(detail)) {
                    // The code and description are joined with a spaced em dash, giving "CODE —
                    // description". A blank description leaves the code alone.
                    code += " \u2014 " + detail;
                }
                dtcVoiceText = localizedContext.getString(R.string.startup_health_dtc_stored, stored, code);
                ObdUtils.checkNotNull(dtcVoiceText);
            } else if (pending > 0) {
                dtcVoiceText = localizedContext.getString(R.string.startup_health_dtc_pending, pending);
                ObdUtils.checkNotNullExpression(dtcVoiceText, "getString(...)");
            } else {
                dtcVoiceText = localizedContext.getString(R.string.startup_health_no_faults);
                ObdUtils.checkNotNullExpression(dtcVoiceText, "getString(...)");
            }
            parts.add(dtcVoiceText);
        }

        String batteryVoiceText = null;
        if (voltage != null) {
            // The thresholds come from the obd_alert_thresholds preferences, with defaults of 13.0
            // and 12.5 V for low and 15.0 and 15.5 V for high.
            SharedPreferences prefs = localizedContext.getSharedPreferences("obd_alert_thresholds", 0);
            float lowWarn = prefs.getFloat("batt_low_warn", 13.0f);
            float lowCrit = prefs.getFloat("batt_low_crit", 12.5f);
            float highWarn = prefs.getFloat("batt_high_warn", 15.0f);
            float highCrit = prefs.getFloat("batt_high_crit", 15.5f);

            BatteryState state;
            // Critical limits are checked before warning limits, and every comparison is
            // inclusive. With the defaults, 12.5 V is LOW_CRIT, 12.8 V is LOW_WARN, 14.0 V is
            // NORMAL, 15.0 V is HIGH_WARN and 15.5 V is HIGH_CRIT.
            if (voltage <= lowCrit) {
                state = BatteryState.LOW_CRIT;
            } else if (voltage <= lowWarn) {
                state = BatteryState.LOW_WARN;
            } else if (voltage >= highCrit) {
                state = BatteryState.HIGH_CRIT;
            } else if (voltage >= highWarn) {
                state = BatteryState.HIGH_WARN;
            } else {
                state = BatteryState.NORMAL;
            }

            // Locale.US fixes the decimal point, so 12.84 becomes "12.8" whatever the device
            // locale.
            String formattedVal = String.format(Locale.US, "%.1f", voltage);
            // The switch keys on ordinals, so it depends on the declaration order of BatteryState.
            // Ordinal 0 adds no sentence, 1 and 2 pick the low text, 3 and 4 pick the high text,
            // and any other ordinal throws.
            switch (state.ordinal()) {
                case 0:
                    break;
                case 1:
                case 2:
                    batteryVoiceText = localizedContext.getString(R.string.startup_health_battery_low, formattedVal);
                    break;
                case 3:
                case 4:
                    batteryVoiceText = localizedContext.getString(R.string.startup_health_battery_high, formattedVal);
                    break;
                default:
                    throw new UnknownModeException();
            }
        }
        if (batteryVoiceText != null) {
            parts.add(batteryVoiceText);
        }

        // Each item that has an oil change recorded and needs attention adds its key and exactly
        // one sentence.
        for (Item key : (List<Item>) Item.entries) {
            if (VehicleUtils.hasOilChange(localizedContext, key)) {
                OilLifeStatus status = VehicleUtils.buildOilStatus(localizedContext, key, odometerKm);
                if (VehicleUtils.needsAttention(status)) {
                    oilKeys.add(key);
                    String partName;
                    // Only ordinals 0 and 1 have short names; any further Item entry throws here.
                    switch (key.ordinal()) {
                        case 0:
                            partName = localizedContext.getString(R.string.oil_engine_short);
                            break;
                        case 1:
                            partName = localizedContext.getString(R.string.oil_trans_short);
                            break;
                        default:
                            throw new UnknownModeException();
                    }
                    ObdUtils.checkNotNull(partName);

                    boolean dateWindowEnabled = VehicleUtils.isWithinLimits(localizedContext, key, status);
                    boolean overdue = status.overLimit;
                    int daysRemaining = status.remainingDays;
                    int kmRemaining = status.remainingKm;

                    String oilVoiceText;
                    if (overdue) {
                        String reason;
                        // For an overdue item, the km-overdue reason is used when isWithinLimits
                        // is true and no km remain. Otherwise the days-overdue reason is used if
                        // no days remain, and the km-overdue reason is the final fallback.
                        if (dateWindowEnabled && kmRemaining <= 0) {
                            reason = localizedContext.getString(R.string.oil_voice_km_overdue, partName);
                        } else if (daysRemaining <= 0) {
                            reason = localizedContext.getString(R.string.oil_voice_days_overdue, partName);
                        } else {
                            reason = localizedContext.getString(R.string.oil_voice_km_overdue, partName);
                        }
                        ObdUtils.checkNotNull(reason);
                        oilVoiceText = localizedContext.getString(R.string.oil_daily_warn_overdue, partName, reason);
                        ObdUtils.checkNotNullExpression(oilVoiceText, "getString(...)");
                    } else {
                        String reason;
                        // When not overdue, km remaining is reported if isWithinLimits is true;
                        // otherwise days remaining is reported.
                        if (dateWindowEnabled) {
                            reason = localizedContext.getString(R.string.oil_voice_km_remaining, kmRemaining);
                        } else {
                            reason = localizedContext.getString(R.string.oil_voice_days_remaining, daysRemaining);
                        }
                        ObdUtils.checkNotNull(reason);
                        oilVoiceText = localizedContext.getString(R.string.oil_daily_warn_attention, partName, reason);
                        ObdUtils.checkNotNullExpression(oilVoiceText, "getString(...)");
                    }
                    parts.add(oilVoiceText);
                }
            }
        }

        List<ServiceReminder> statuses = PrefsStore.reminders(localizedContext);
        for (ServiceReminder status : statuses) {
            ObdUtils.checkParameterNotNull(status, "status");
            // Only reminders that are due or overdue are included, and each adds its document key
            // and one sentence.
            if (status.due || status.overdue) {
                DocEntry entry = status.entry;
                docKeys.add(entry.key);

                String label = localizedContext.getString(entry.titleRes);
                ObdUtils.checkNotNullExpression(label, "getString(...)");

                // Style 2 is DateFormat.MEDIUM, formatted in the default locale.
                String dateStr = DateFormat.getDateInstance(2).format(new Date(status.dueMillis));
                long days = status.daysLeft;

                String reminderVoiceText;
                if (status.overdue) {
                    // daysLeft is negated for overdue reminders, so a value of -3 is spoken as 3
                    // days overdue.
                    reminderVoiceText = localizedContext.getString(R.string.reminder_voice_overdue, label, -days, dateStr);
                    ObdUtils.checkNotNullExpression(reminderVoiceText, "getString(...)");
                } else if (days == 0L) {
                    reminderVoiceText = localizedContext.getString(R.string.reminder_voice_today, label, dateStr);
                    ObdUtils.checkNotNullExpression(reminderVoiceText, "getString(...)");
                } else {
                    reminderVoiceText = localizedContext.getString(R.string.reminder_voice_days_left, label, days, dateStr);
                    ObdUtils.checkNotNullExpression(reminderVoiceText, "getString(...)");
                }
                parts.add(reminderVoiceText);
            }
        }

        // Sentences are joined in the order they were added. The text is never empty, because the
        // fault sentence is always present.
        ChatResult result = new ChatResult(ListUtils.joinToString(parts, " — ", null, null, null, 62), oilKeys, docKeys);
        // Posting to the main looper makes the result task run on the main thread, whichever
        // thread ran this task.
        new Handler(Looper.getMainLooper()).post(new StartupHealthResultTask(timestampMillis, localizedContext, result));
    }
}
