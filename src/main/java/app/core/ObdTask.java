/*
 * Runs one of four jobs for the OBD foreground service, chosen by kind. Kind 0 clears the
 * checklist preferences. When pro access is active, it also readies the shared speech engine,
 * reschedules the oil and reminder voice tasks, and may ask the service to read codes. Kind 1
 * reads stored, pending and permanent trouble codes from each ECU target, plus freeze-frame
 * values. Kind 2 sends clear-codes to ECU targets until one acknowledges, and any other kind reads
 * the VIN. Every branch runs synchronously inside invoke and returns UnitObject.INSTANCE. Results
 * go back through runnables posted to the service's mainHandler, and shared state lives in static
 * fields such as ObdUtilKt.speechEngine and the two scheduled-task holders.
 */
package app.core;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.util.Log;

import com.veltaria.app.obd.Elm327ForegroundService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import kotlin.Result.Failure;

public final class ObdTask implements SpeechCallback {
    /**
     * Selects the branch of invoke: 0, 1 and 2 pick the start-up, code-read and code-clear jobs,
     * and every other value falls through to the VIN read.
     */
    public final int kind;
    /**
     * Supplies the contexts and preferences, the elm327Client used for direct commands, and the
     * mainHandler through which results are posted back.
     */
    public final Elm327ForegroundService service;

    public ObdTask(Elm327ForegroundService service, int kind) {
        this.kind = kind;
        this.service = service;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0: {
                Context p0 = this.service;
                Context appContext = p0.getApplicationContext();
                // Every key in the "checklist" preferences is cleared on each run of this job,
                // before and regardless of the pro check below.
                appContext.getApplicationContext().getSharedPreferences("checklist", 0).edit().clear().apply();
                Context proContext = p0.getApplicationContext();
                boolean proActive;
                // Pro access needs both the unlock and an active flag. The in-memory
                // AppRuntimeHelper.accessState wins when set, and the "pro_access_cache"
                // preference, defaulting to false, is read only when it is null.
                if (!ObdUtilKt.isProUnlocked(proContext)) {
                    proActive = false;
                } else {
                    DeviceStatus status = AppRuntimeHelper.accessState;
                    proActive = status != null ? status.accessActive
                            : proContext.getSharedPreferences("pro_access_cache", 0)
                            .getBoolean("access_active", false);
                }
                // Without active pro access, none of the speech, scheduling or briefing steps run,
                // and the job ends after the checklist reset.
                if (proActive) {
                    Handler oilHandler = ServiceHandlers.handler;
                    Context oilContext = p0.getApplicationContext();
                    ObdSession engine = ObdUtilKt.speechEngine;
                    // ObdUtilKt.speechEngine is a lazily created shared instance. Each of the
                    // three blocks below creates it only if it is still null, then calls
                    // enqueueAndInit(null) on whichever instance is stored.
                    if (engine == null) {
                        engine = new ObdSession(oilContext.getApplicationContext());
                        ObdUtilKt.speechEngine = engine;
                    }
                    engine.enqueueAndInit(null);
                    // Any earlier oil task is removed from ServiceHandlers.handler and the holder
                    // is cleared before rescheduling. Repeated runs therefore do not stack oil
                    // tasks, and with the voice setting off a pending one is simply cancelled.
                    ScheduledTask previousOilTask = ServiceHandlers.task;
                    if (previousOilTask != null) {
                        ServiceHandlers.handler.removeCallbacks(previousOilTask);
                    }
                    ServiceHandlers.task = null;
                    if (AppUtils.isOilMaintenanceVoice(oilContext)) {
                        ScheduledTask scheduledTask = new ScheduledTask(oilContext.getApplicationContext(), 3);
                        ServiceHandlers.task = scheduledTask;
                        // Fires once, five minutes later: 5 * 60 * 1000 = 300000 ms.
                        ServiceHandlers.handler.postDelayed(scheduledTask, 5 * 60 * 1000);
                    }
                    Handler reminderHandler = PendingTaskHolder.handler;
                    Context reminderContext = p0.getApplicationContext();
                    ObdSession engine2 = ObdUtilKt.speechEngine;
                    if (engine2 == null) {
                        engine2 = new ObdSession(reminderContext.getApplicationContext());
                        ObdUtilKt.speechEngine = engine2;
                    }
                    engine2.enqueueAndInit(null);
                    // Same cancel-then-reschedule pattern as the oil task, applied to
                    // PendingTaskHolder, so a disabled reminder setting also cancels a pending
                    // reminder.
                    ScheduledTask previousReminderTask = PendingTaskHolder.task;
                    if (previousReminderTask != null) {
                        PendingTaskHolder.handler.removeCallbacks(previousReminderTask);
                    }
                    PendingTaskHolder.task = null;
                    if (PrefsStore.isVoiceReminderEnabled(reminderContext)) {
                        Context reminderAppContext = reminderContext.getApplicationContext();
                        // Delay in minutes, clamped to 1..120
                        long delayMs = ((long) MathUtils.coerceInInt(reminderAppContext.getApplicationContext().getSharedPreferences("reminder_alerts", 0).getInt("voice_delay_min", 10), 1, 120)) * ((long) (60 * 1000));
                        // Worked values: the default of 10 minutes gives 10 * 60000 = 600000 ms. A
                        // stored 0 is raised to 1 for 60000 ms, and 500 is capped at 120 for
                        // 7200000 ms; the product is computed in long.
                        ScheduledTask scheduledTask2 = new ScheduledTask(reminderAppContext, 2);
                        PendingTaskHolder.task = scheduledTask2;
                        PendingTaskHolder.handler.postDelayed(scheduledTask2, delayMs);
                    }
                    Context context = p0.getApplicationContext();
                    boolean z;
                    // The same unlock-plus-active test as above is run again for the briefing
                    // decision.
                    if (!ObdUtilKt.isProUnlocked(context)) {
                        z = false;
                    } else {
                        DeviceStatus status2 = AppRuntimeHelper.accessState;
                        z = status2 != null ? status2.accessActive
                                : context.getSharedPreferences("pro_access_cache", 0)
                                .getBoolean("access_active", false);
                    }
                    // A briefing needs pro access, a mode other than HealthBriefingMode.OFF, and a
                    // true result from shouldShowBriefing for LogState.startTimeMs.
                    if (z && EnumSupport.getBriefingMode(context) != HealthBriefingMode.OFF) {
                        int logLevel = LogState.level;
                        if (EnumSupport.shouldShowBriefing(context, LogState.startTimeMs)) {
                            // The pending flag is set before the speech engine is readied and
                            // before the service is asked to read codes.
                            PipaPrefs.startupBriefPending = true;
                            ObdSession engine3 = ObdUtilKt.speechEngine;
                            if (engine3 == null) {
                                engine3 = new ObdSession(context.getApplicationContext());
                                ObdUtilKt.speechEngine = engine3;
                            }
                            engine3.enqueueAndInit(null);

                            // Asks the same foreground service class, through startService, to run
                            // its ACTION_READ_DTC action; this branch does not read codes itself.
                            final Intent intent = new Intent(context, Elm327ForegroundService.class);
                            intent.setAction("com.veltaria.app.obd.ACTION_READ_DTC");
                            context.startService(intent);
                        }
                    }
                }
                return UnitObject.INSTANCE;
            }
            case 1: {
                // Queries every entry of EcuTarget.entries in turn, sending the protocol setup for
                // that ECU before modes 03 (stored), 07 (pending) and 0A (permanent).
                Elm327ForegroundService service = this.service;
                CommandSender commandSender = new CommandSender(0, service);
                long timeoutMs = ObdUtilKt.getObdTimeoutMs(service);
                // Keyed by code, so duplicates across modes and ECUs collapse into one record
                // while first-seen order is kept.
                Map<String, DtcRecord> found = new LinkedHashMap<>();
                EntryList entries = EcuTarget.entries;
                Iterator it = ListUtils.iteratorOf(entries, entries);
                while (it.hasNext()) {
                    EcuTarget ecu = (EcuTarget) it.next();
                    ObdUtilKt.sendProtocolInit(commandSender, ecu, timeoutMs);
                    String queryDtc = ObdUtilKt.queryDtc(commandSender, "03", timeoutMs);
                    String queryDtc2 = ObdUtilKt.queryDtc(commandSender, "07", timeoutMs);
                    String queryDtc3 = ObdUtilKt.queryDtc(commandSender, "0A", timeoutMs);
                    // Only the first 96 characters of the trimmed stored reply and 48 of the
                    // pending reply are logged; the permanent reply is not logged.
                    Log.i("AmanOBD", "[DTC] " + ecu.name() + " stored=" + StringUtils.take(96, StringUtils.trim(queryDtc).toString())
                            + " pending=" + StringUtils.take(48, StringUtils.trim(queryDtc2).toString()));
                    String str = queryDtc;
                    // A positive reply carries the mode plus 0x40, so stored, pending and
                    // permanent codes are parsed with the prefixes 43, 47 and 4A.
                    for (String put : (List<String>) AccessService.parseDtcCodes(str, "43")) {
                        RecordStatus recordStatus = RecordStatus.STORED;
                        String str2 = put;
                        Map<String, DtcRecord> qualMap = found;
                        String str3 = str2;
                        // With putIfAbsent the first status wins. A code returned by 03 and again
                        // by 07 or 0A stays STORED, and a code already seen on an earlier ECU
                        // keeps that ECU's status.
                        qualMap.putIfAbsent(str3, new DtcRecord(str3, recordStatus));
                    }
                    for (String put2 : (List<String>) AccessService.parseDtcCodes(queryDtc2, "47")) {
                        RecordStatus recordStatus2 = RecordStatus.PENDING;
                        String str4 = put2;
                        Map<String, DtcRecord> qualMap2 = found;
                        String str5 = str4;
                        qualMap2.putIfAbsent(str5, new DtcRecord(str5, recordStatus2));
                    }
                    String str6 = queryDtc3;
                    List<String> permanentCodes = (List<String>) AccessService.parseDtcCodes(str6, "4A");
                    for (String put3 : permanentCodes) {
                        RecordStatus recordStatus3 = RecordStatus.PERMANENT;
                        String str7 = put3;
                        Map<String, DtcRecord> map = found;
                        String str8 = str7;
                        map.putIfAbsent(str8, new DtcRecord(str8, recordStatus3));
                    }
                }
                // Called once after the whole ECU loop, before any freeze-frame request is sent.
                ObdUtilKt.configureObdHeaders(commandSender, timeoutMs);
                Collection<DtcRecord> values = found.values();
                List<DtcRecord> codes = (List<DtcRecord>) ListUtils.toList(values);
                Map<String, String> freezeData;
                // Freeze-frame values are requested only when at least one code was found; with no
                // codes the map is empty and no mode 02 command is sent.
                if (!codes.isEmpty()) {
                    List pids = FreezeFramePids.pids;
                    freezeData = new LinkedHashMap<>();
                    for (ValuePair pair : (List<ValuePair>) pids) {
                        String pid = (String) pair.first;
                        String label = (String) pair.second;
                        // Mode 02 request for each PID in FreezeFramePids.pids; for example, pid
                        // "05" gives "0205". It goes straight to elm327Client with the arguments
                        // 6000L and 450L.
                        String command = "02" + pid;
                        Object result;
                        try {
                            Elm327Manager elm327Client = service.elm327Client;
                            // A null elm327Client throws inside the try. Like any send error, it
                            // is caught, turned into a Failure and then into null, so the PID is
                            // skipped rather than ending the job.
                            if (elm327Client == null) {
                                ObdUtils.throwUninitialized("elm327Client");
                                throw null;
                            }
                            result = elm327Client.sendCommand(command, 6000L, 450L);
                        } catch (Throwable e) {
                            result = new Failure(e);
                        }
                        if (result instanceof Failure) {
                            result = null;
                        }
                        String response = (String) result;
                        if (response == null) {
                            continue;
                        }
                        // A reply containing any adapter error text, in any case, yields no value
                        // for this PID.
                        Pattern pattern = Pattern.compile("NO\\s*DATA|UNABLE\\s+TO\\s+CONNECT|CAN\\s*ERROR|BUS\\s*INIT|ERROR",
                                Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
                        String value = null;
                        if (!pattern.matcher(response).find()) {
                            // Everything that is not a hex digit is stripped, so spaces, CR and
                            // the prompt vanish; for example, "42 05 5A\r>" becomes "42055A".
                            String clean = Pattern.compile("[^0-9A-Fa-f]").matcher(response).replaceAll("");
                            String upper = clean.toUpperCase(Locale.ROOT);
                            String prefix = "42".concat(pid.toUpperCase(Locale.ROOT));
                            // Looks for the reply header 42 followed by the PID; the hex after it
                            // is the payload. With "42055A" the header sits at 0 and the payload
                            // is "5A".
                            int index = StringUtils.indexOf(upper, prefix, 0, false, 6);
                            if (index >= 0) {
                                String payload = upper.substring(prefix.length() + index);
                                // Byte strings that do not parse as hex are dropped, so bytes
                                // holds only parsed values; if none parse, no value is produced.
                                ArrayList byteStrings = StringUtils.splitBytes(payload);
                                ArrayList<Integer> bytes = new ArrayList<>();
                                for (String byteString : (ArrayList<String>) byteStrings) {
                                    Integer parsed = StringUtils.toIntOrNull(16, byteString);
                                    if (parsed != null) {
                                        bytes.add(parsed);
                                    }
                                }
                                if (!bytes.isEmpty()) {
                                    // Decode well-known PIDs, otherwise list the raw bytes
                                    switch (pid.toUpperCase(Locale.ROOT)) {
                                        // Standard OBD-II scalings with integer division. For 04,
                                        // 0x80 gives 128 * 100 / 255 = 50%; for 05 and 0F, 0x5A
                                        // gives 90 - 40 = 50 °C; for 0D, 0x3C gives 60 km/h.
                                        case "04":
                                            value = bytes.get(0).intValue() * 100 / 255 + "%";
                                            break;
                                        case "05":
                                        case "0F":
                                            value = bytes.get(0).intValue() - 40 + " \u00b0C";
                                            break;
                                        case "0C":
                                            // Engine speed needs two bytes, (A * 256 + B) / 4. For
                                            // example, 1A F8 gives (26 * 256 + 248) / 4 = 6904 / 4
                                            // = 1726 rpm, and a single byte gives no value.
                                            if (bytes.size() < 2) {
                                                value = null;
                                            } else {
                                                int high = bytes.get(0).intValue() * 256;
                                                value = (bytes.get(1).intValue() + high) / 4 + " rpm";
                                            }
                                            break;
                                        case "0D":
                                            value = bytes.get(0) + " km/h";
                                            break;
                                        default:
                                            // Any other PID lists every parsed byte, each passed
                                            // through ItemTransform(5) and joined with spaces.
                                            value = ListUtils.joinToString(bytes, " ", null, null, new ItemTransform(5), 30);
                                            break;
                                    }
                                }
                            }
                        }
                        // Only decoded values are stored, keyed by the PID's label. A PID with no
                        // reply, error text, no header or no bytes leaves no entry.
                        if (value != null) {
                            freezeData.put(label, value);
                            Log.d("AmanOBD", "[Freeze] " + label + " \u2192 " + value);
                        }
                    }
                } else {
                    freezeData = kotlin.collections.MapsKt.emptyMap();
                }

                // Codes and freeze data reach the main thread through WorkerRunnable; the summary
                // log below runs right after posting, not after the runnable executes.
                service.mainHandler.post(new WorkerRunnable(codes, freezeData, service, 5));
                int size = codes.size();
                ArrayList<String> arrayList = new ArrayList<>(ListUtils.collectionSizeOrDefault(codes));
                Iterator<DtcRecord> recordIterator = codes.iterator();
                while (recordIterator.hasNext()) {
                    arrayList.add(recordIterator.next().code);
                }
                Log.i("AmanOBD", "[DTC] قراءة: " + size + " كود — " + arrayList);
                return UnitObject.INSTANCE;
            }
            case 2: {
                // Sends mode 04 (clear codes) to each ECU in EcuTarget.entries and stops at the
                // first reply line that shows a positive answer.
                Elm327ForegroundService service = this.service;
                CommandSender commandSender2 = new CommandSender(1, service);
                long timeoutMs2 = ObdUtilKt.getObdTimeoutMs(service);
                EntryList entries2 = EcuTarget.entries;
                Iterator ecuIterator = ListUtils.iteratorOf(entries2, entries2);
                boolean success;
                ecuLoop:
                while (true) {
                    // Reaching the end of the list without a positive line reports failure. Both
                    // exits call configureObdHeaders before leaving the loop.
                    if (!ecuIterator.hasNext()) {
                        ObdUtilKt.configureObdHeaders(commandSender2, timeoutMs2);
                        success = false;
                        break;
                    }
                    EcuTarget ecu = (EcuTarget) ecuIterator.next();
                    ObdUtilKt.sendProtocolInit(commandSender2, ecu, timeoutMs2);
                    String response = ObdUtilKt.queryDtc(commandSender2, "04", timeoutMs2);
                    Log.i("AmanOBD", "[DTC] مسح " + ecu.name() + " → " + StringUtils.take(96, StringUtils.trim(response).toString()));
                    // CR is turned into LF, so replies using either line ending split the same
                    // way. Blank lines and lines holding the > prompt are skipped.
                    String upper = StringUtils.replace(response, "\r", "\n").toUpperCase(Locale.ROOT);
                    Iterator lines = StringUtils.split(upper, new String[]{"\n"}).iterator();
                    while (lines.hasNext()) {
                        String line = (String) lines.next();
                        if (!StringUtils.isBlank(line) && !StringUtils.contains(line, ">", false)) {
                            // Unlike the freeze-frame check, ERROR counts here only as a word
                            // bounded by whitespace or the line ends.
                            Pattern pattern = Pattern.compile("NO\\s*DATA|UNABLE\\s+TO\\s+CONNECT|CAN\\s*ERROR|BUS\\s*INIT|(^|\\s)ERROR(\\s|$)",
                                    Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
                            // A positive reply to mode 04 starts with 44
                            if (!pattern.matcher(line).find() && StringUtils.contains(StringUtils.replace(line, " ", ""), "44", false)) {
                                // A line containing 44 once spaces are removed, such as "44" or
                                // "7E8 01 44" read as "7E80144", ends the whole loop, so later
                                // ECUs are not sent mode 04.
                                ObdUtilKt.configureObdHeaders(commandSender2, timeoutMs2);
                                success = true;
                                break ecuLoop;
                            }
                        }
                    }
                }
                // ClearDtcResult carries only the success flag to the main thread.
                service.mainHandler.post(new ClearDtcResult(success));
                return UnitObject.INSTANCE;
            }
            default: {
                // Reads the VIN with mode 09 PID 02, sent straight to elm327Client with 10000L and
                // 450L. A missing client or any thrown error becomes a Failure and then null, so
                // no VIN is extracted.
                Elm327ForegroundService service = this.service;
                RegexPattern vinRegex = VinPatterns.vin;
                Object response2;
                try {
                    Elm327Manager elm327Client = service.elm327Client;
                    if (elm327Client == null) {
                        ObdUtils.throwUninitialized("elm327Client");
                        throw null;
                    }
                    response2 = elm327Client.sendCommand("0902", 10000L, 450L);
                } catch (Throwable failure) {
                    response2 = new Failure(failure);
                }
                String raw = (String) (response2 instanceof Failure ? null : response2);
                String extracted;
                if (raw != null) {
                    Pattern noise = Pattern.compile("NO\\s*DATA|UNABLE\\s+TO\\s+CONNECT|CAN\\s*ERROR|BUS\\s*INIT|ERROR",
                            Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
                    // Error text anywhere in the reply, in any case, discards the whole reply,
                    // including the text fallback below.
                    if (!noise.matcher(raw).find()) {
                        // Multi-frame frame numbers ("0:", "1:" ...) go first, or their digit would
                        // shift the byte pairs.
                        String clean = Pattern.compile("[0-9A-Fa-f]:|[^0-9A-Fa-f]").matcher(raw).replaceAll("");
                        String uc = clean.toUpperCase(Locale.ROOT);
                        // Worked trace: the reply "014\r0: 49 02 01 31 32" becomes
                        // "0144902013132". The header 4902 is found at index 3, index moves to 7,
                        // and the bytes 01, 31, 32 follow.
                        int index = StringUtils.indexOf(uc, "4902", 0, false, 6);
                        RegexPattern regex = VinPatterns.vin;
                        if (index >= 0) {
                            index += 4;
                            String hex = uc.substring(index);
                            ArrayList byteStrings = StringUtils.splitBytes(hex);
                            ArrayList<Integer> byteValues = new ArrayList<>();
                            for (String byteString : (ArrayList<String>) byteStrings) {
                                Integer valueOf = StringUtils.toIntOrNull(16, byteString);
                                if (valueOf != null) {
                                    byteValues.add(valueOf);
                                }
                            }
                            // Bytes outside 0-9 and A-Z, such as the 01 in the trace, are dropped,
                            // so 01 31 32 yields the characters 1 and 2.
                            ArrayList<Character> vinChars = new ArrayList<>();
                            for (Number number : byteValues) {
                                int first = number.intValue();
                                Character valueOf2;
                                // Keep only ASCII digits and upper-case letters
                                if ((48 <= first && first < 58) || (65 <= first && first < 91)) {
                                    valueOf2 = (char) first;
                                } else {
                                    valueOf2 = null;
                                }
                                if (valueOf2 != null) {
                                    vinChars.add(valueOf2);
                                }
                            }
                            // The kept characters are joined into one string; the text matched by
                            // VinPatterns.vin becomes the VIN, and no match gives null.
                            NotificationTextStyle match = RegexPattern.findIn(regex, ListUtils.joinToString(vinChars, "", null, null, null, 62));
                            if (match != null) {
                                extracted = ((Matcher) match.matcher).group();
                            } else {
                                extracted = null;
                            }
                        } else {
                            extracted = null;
                        }
                        // Runs only when no "4902" was found. It covers replies where the VIN
                        // appears as text rather than as hex bytes.
                        if (extracted == null && index < 0) {
                            // Fall back to searching the plain-text response
                            String upperRaw = raw.toUpperCase(Locale.ROOT);
                            // Here the raw reply, not the hex-cleaned one, is upper-cased and
                            // reduced to A-Z and 0-9 before the same regex is applied.
                            String alphanumeric = Pattern.compile("[^A-Z0-9]").matcher(upperRaw).replaceAll("");
                            NotificationTextStyle match = RegexPattern.findIn(regex, alphanumeric);
                            if (match != null) {
                                extracted = ((Matcher) match.matcher).group();
                            } else {
                                extracted = null;
                            }
                        }
                    } else {
                        extracted = null;
                    }
                } else {
                    extracted = null;
                }
                if (extracted != null) {
                    // vinRead becomes true whenever a VIN was extracted, even when it equals the
                    // stored one.
                    boolean previousVinRead = CompatReportUploader.vinRead;
                    CompatReportUploader.vinRead = true;
                    Locale uSLocale = Locale.US;
                    String upperCase = extracted.toUpperCase(uSLocale);
                    SharedPreferences prefs = service.getSharedPreferences("vehicle_profile_prefs", 0);
                    String storedVin = prefs.getString("vin", null);
                    // Counts as a new vehicle only when a different VIN was stored before; on the
                    // first read, with nothing stored, any manual profile choice is kept.
                    boolean new_vin = storedVin != null && !(storedVin.equals(upperCase));
                    // The VIN is always rewritten upper-cased with Locale.US. For a new vehicle,
                    // the same edit also drops manual_profile_id and resets manual_override, all
                    // committed by one apply.
                    SharedPreferences.Editor putString = prefs.edit().putString("vin", upperCase);
                    if (new_vin) {
                        prefs.getBoolean("manual_override", false);
                        putString.remove("manual_profile_id");
                        putString.putBoolean("manual_override", false);
                    }
                    putString.apply();
                    // Resolved after the edit is applied, then published through
                    // AppSettings.vehicleStore.
                    VehicleInfo resolved = AppHelpers2.getVehicleInfo(service);
                    AppSettings.vehicleStore.postValue(resolved);
                    Handler mainHandler = service.mainHandler;
                    // TaskRunnable(service, 1) is posted at once; after adaptVehicle,
                    // TaskRunnable(service, 2) follows 2000 ms later on the same mainHandler.
                    mainHandler.post(new TaskRunnable(service, 1));
                    Log.i("AmanOBD", "[VIN] " + extracted + " → " + AppHelpers2.getVehicleProfile(service).nameEn);
                    if (new_vin) {
                        Log.i("AmanOBD", "[VIN] سيارة جديدة → ".concat(AppHelpers2.getVehicleProfile(service).nameEn));
                    }
                    service.adaptVehicle();
                    mainHandler.postDelayed(new TaskRunnable(service, 2), 2000L);
                } else {
                    // With no VIN, vinRead and the stored profile are left untouched, and only a
                    // debug line is logged.
                    boolean previousVinRead = CompatReportUploader.vinRead;
                    Log.d("AmanOBD", "[VIN] لم يُقرأ");
                }
                return UnitObject.INSTANCE;
            }
        }
    }
}
