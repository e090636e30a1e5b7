/*
 * Polls a vehicle adapter for mode 01 PIDs and turns the latest decoded replies into an
 * ObdSnapshot. Until discovery finishes, each pollReadings call may query the support bitmaps
 * listed in ScanPlan, decode them into PID codes, adopt the result as supportedPids and seed
 * per-PID preference keys. It then picks this cycle's PIDs from the location-tracking mode and
 * cycleCount, and reads each one through readPid. readPid sends one request, decodes the reply
 * with a PidSpec decoder or a built-in table, and stores the value in readings, which pollReadings
 * reads back to build the snapshot. Gear reads (A4) count failures and stop querying once the ECU
 * is judged not to report a gear.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Pattern;
import kotlin.Result.Failure;
import kotlin.collections.EmptyList;
import kotlin.collections.EmptySet;

public final class PidScanner {
    public final Context context;
    public final ObdAdapter adapter;
    /**
     * Holds the last decoded value for each PID, keyed by the code exactly as passed to readPid.
     * readPid only adds or replaces entries, so a value stays until the same PID decodes again.
     */
    public final LinkedHashMap<String, PidValue> readings = new LinkedHashMap<>();
    public long lastScanTime;
    public long intervalMs;
    /**
     * Starts as the default gauge set. Discovery replaces it when it finds more PIDs, or whenever
     * it still equals this default; the 2F, A6 and extra-PID reads all check against it.
     */
    public Set<String> supportedPids = ObdPids.gaugePids;
    /**
     * Counts pollReadings calls starting at 1; its remainders decide how often each PID is read.
     */
    public int cycleCount = 0;
    /**
     * Advances only on calls where the whole 2F guard reaches its increment.
     */
    public int f2Counter = 0;
    /**
     * Once true, readPid answers A4 from gearText without sending a query.
     */
    public boolean gearUnavailable = false;
    /**
     * Counts matched A4 failures since the last successful gear decode; a success resets it to
     * zero.
     */
    public int gearFailures = 0;
    /**
     * Last decoded gear text, or null while no gear has been decoded.
     */
    public String gearText = null;
    public int a6Counter = 0;

    // مسح PIDs المدعومة متكرر حتى يكتشف البيانات الحقيقية (حد أقصى 5 محاولات)
    public int scanAttempts = 0;
    /**
     * pollReadings skips PID discovery whenever this is true.
     */
    public boolean initialScanDone = false;

    /** Session state that Elm327ForegroundService.resetSession clears with the session. */
    public boolean active = true;
    public Integer realSpeed;
    public boolean adaptiveMode;
    public int adaptiveSkipCounter;
    public int errorCount;
    public int timeoutCount;
    public int noDataCount;
    public long startedAtMs = System.currentTimeMillis();

    /**
     * intervalMs gates only the discovery scan; the per-cycle reads below run on every call.
     */
    public PidScanner(Context context, ObdAdapter adapter, long intervalMs) {
        this.context = context;
        this.adapter = adapter;
        this.intervalMs = intervalMs;
        this.lastScanTime = System.currentTimeMillis();
    }

    public final ObdSnapshot pollReadings() {
        // ✅ مسح PIDs المدعومة باستخدام Byte Bitmap
        if ((intervalMs <= 0L || System.currentTimeMillis() - lastScanTime >= intervalMs) && !initialScanDone) {
            int attempts = scanAttempts;
            // Closes discovery without querying once five attempts are used up.
            if (attempts >= 5) {
                initialScanDone = true;
            } else {
                // The counter goes up before querying, so the first pass logs attempt 1.
                scanAttempts = attempts + 1;
                LinkedHashSet<String> detected = new LinkedHashSet<>();
                // Each ScanPlan entry pairs a support-query PID in hex with a base number added to
                // the bit positions of its bitmap.
                for (ValuePair entry : (List<ValuePair>) ScanPlan.entries) {
                    String queryHex = (String) entry.first;
                    int offset = ((Number) entry.second).intValue();
                    String queryResult;
                    // A thrown query or a null reply skips only that bitmap; the other entries
                    // still contribute.
                    try {
                        queryResult = (String) adapter.query("01" + queryHex);
                    } catch (Throwable e) {
                        queryResult = null;
                    }
                    if (queryResult == null) {
                        continue;
                    }
                    // Extracts the data bytes that follow the 41+query echo; a null result adds
                    // nothing for this entry.
                    List bytes = Lists.extractBytes(queryResult, "41".concat(queryHex));
                    Collection<String> found;
                    if (bytes == null) {
                        found = EmptySet.INSTANCE;
                    } else {
                        Set<String> names = new LinkedHashSet<>();
                        // Only the first four bytes count, so one entry yields at most 32 PIDs.
                        int count = Math.min(4, bytes.size());
                        for (int i = 0; i < count; i++) {
                            int b = ((Number) bytes.get(i)).intValue();
                            // Bits run from most significant first: bit b of byte i maps to PID
                            // offset + 8*i + (7 - b). With offset 1 and byte 0 equal to 0x80, only
                            // bit 7 is set, giving PID 1. With offset 33 and bit 5 set in byte 1,
                            // the PID is 33 + 8 + 2 = 43, which is 2B.
                            for (int bit = 7; -1 < bit; bit--) {
                                if ((b & 1 << bit) != 0) {
                                    AppHelpers.checkRadix(16);
                                    String pidHex = Integer.toString(7 - bit + (i * 8 + offset), 16);
                                    // Integer.toString gives unpadded lowercase hex, so the code
                                    // is uppercased and padded to width 2 to match keys like 0C.
                                    String pidName = StringUtils.padStart(2, pidHex.toUpperCase(Locale.ROOT));
                                    names.add(pidName);
                                }
                            }
                        }
                        found = names;
                    }
                    // The LinkedHashSet keeps first-seen order and drops duplicates across
                    // entries.
                    detected.addAll(found);
                }

                Set<String> scanned;
                // If nothing was detected, for example because every query failed, the default
                // gauge set is used so there is still something to read.
                if (detected.isEmpty()) {
                    scanned = ObdPids.gaugePids;
                } else {
                    ArrayList<String> validPids = new ArrayList<>();
                    // Keeps only codes for which PidDecoder.isUnknownHex is true; if none pass,
                    // the default set is used again.
                    for (String pid : detected) {
                        if (PidDecoder.isUnknownHex(pid)) {
                            validPids.add(pid);
                        }
                    }
                    scanned = ListUtils.toSet(validPids);
                    if (scanned.isEmpty()) {
                        scanned = ObdPids.gaugePids;
                    }
                }

                // The scan is adopted only if it is larger than the current set or the current set
                // still equals the default, so a later, smaller result never shrinks a set that
                // was already learned.
                if (scanned.size() > supportedPids.size() || Checks.equalsNullSafe(supportedPids, ObdPids.gaugePids)) {
                    supportedPids = scanned;
                    // Legacy preferences are migrated first, so the contains check below sees keys
                    // that were already there.
                    LivePidPrefs.migrateLegacyPrefs(context);
                    // Mode 0 is Context.MODE_PRIVATE. Each scanned PID without a pid_XX key gets
                    // one set to false, so new PIDs start disabled and existing user choices stay
                    // untouched; apply writes asynchronously.
                    SharedPreferences.Editor editor = context.getSharedPreferences("live_reading_prefs", 0).edit();
                    for (String pid : scanned) {
                        String key = "pid_".concat(pid.toUpperCase(Locale.ROOT));
                        if (!context.getSharedPreferences("live_reading_prefs", 0).contains(key)) {
                            editor.putBoolean(key, false);
                        }
                    }
                    editor.apply();
                }

                int attemptsNow;
                // Discovery stays open only while the result still equals the default and fewer
                // than five attempts are used. Attempt 3 finding nothing usable logs and retries
                // on a later call, while attempt 5, or any real result, ends discovery.
                if (scanned.equals(ObdPids.gaugePids) && (attemptsNow = scanAttempts) < 5) {
                    Log.d("AmanOBD", "[PID] اكتشاف محاولة " + attemptsNow + " — fallback مؤقت");
                } else {
                    initialScanDone = true;
                    Log.i("AmanOBD", "[PID] مدعوم (" + supportedPids.size() + "): " + ListUtils.joinToString(
                        ListUtils.toList(supportedPids),
                        null, null, null, null, 63));
                }
            }
        }

        // The counter goes up before scheduling, so the first call is cycle 1 and the every-2 and
        // every-3 reads first run on cycles 2 and 3.
        ++cycleCount;

        // ✅ الموقع نشط → كل PIDs تُقرأ كل دورة
        // 📍 الموقع مطفأ (سرعة من OBD) → السرعة كل دورة للدقة
        AbstractCollection<String> pidsToRead;
        // With location tracking on, the extended list and then the user's extra PIDs are read, in
        // that order and without duplicates.
        if (AppHelpers.locationTracking) {
            pidsToRead = new LinkedHashSet<>();
            pidsToRead.addAll(LivePidPrefs.extendedPids);
            pidsToRead.addAll(ExtraPids.getPidsFor(context));
        } else {
            AbstractCollection<String> unionUnique = new LinkedHashSet<>();
            unionUnique.addAll(LivePidPrefs.alwaysSupportedPids);
            // Extra PIDs are filtered: 42 is always dropped here. 0D is dropped only when speed
            // can come from location, meaning the source is not OBD-only, location permission is
            // held and a fix is newer than 4000 ms. With permission, a fix 2 s old and no OBD-only
            // source, 0D is skipped; with a fix 5 s old, it is kept.
            for (String pid : (List<String>) ExtraPids.getPidsFor(context)) {
                if (!Checks.equalsNullSafe(pid, "42") && (MathUtils.isObdOnlySpeedSource(context)
                        || AppHelpers.locationTracking || !LocationUtils.hasLocationPermission(context)
                        || AppHelpers.lastLocationTime <= 0L
                        || System.currentTimeMillis() - AppHelpers.lastLocationTime > 4000L
                        || !Checks.equalsNullSafe(pid, "0D"))) {
                    unionUnique.add(pid);
                }
            }
            // Copies into a fresh LinkedHashSet, which keeps the insertion order.
            List<String> ordered = ListUtils.toMutableList(unionUnique);
            pidsToRead = new LinkedHashSet<>();
            ListUtils.toCollection(ordered, pidsToRead);
        }

        // In tracking mode, every chosen PID is read on every call.
        if (AppHelpers.locationTracking) {
            for (String pid : pidsToRead) {
                this.readPid(pid);
            }
        } else {
            // 🚗 الوضع العادي: تحديث تدريجي حسب التكرار
            int rpmFreq = 1;             // RPM كل دورة
            int speedFreq = 1;           // السرعة كل دورة
            int coolantFreq = 2;         // حرارة المحرك كل دورتين

            // Outside tracking mode, chosen 0C and 0D are read every cycle, 05 on even cycles, and
            // everything else on multiples of 3. Cycle 4 reads 0C, 0D and 05; cycle 5 reads only
            // 0C and 0D; cycle 6 reads all of them.
            for (String apPid : pidsToRead) {
                if (!apPid.equals("0C") && !apPid.equals("0D")) {
                    if (apPid.equals("05")) {
                        if (cycleCount % coolantFreq == 0) readPid(apPid);
                    } else {
                        // باقي PIDs كل 3 دورات
                        if (cycleCount % 3 == 0) readPid(apPid);
                    }
                    continue;
                }
                // RPM/السرعة الأساسية → حسب التكرار
                if ((apPid.equals("0C") && (cycleCount % rpmFreq == 0)) || (apPid.equals("0D") && (cycleCount % speedFreq == 0))) {
                    readPid(apPid);
                }
            }
        }

        // 2F: يُقرأ كل 12 دورة فقط إن لم يكن ضمن القائمة أعلاه
        if (!AppHelpers.locationTracking) {
            // The order of the && chain matters: f2Counter goes up only after 2F is supported,
            // absent from the extra list and voice alerts are on, so the twelve-call count covers
            // only those calls.
            if (supportedPids.contains("2F")) {
                if (!ExtraPids.getPidsFor(context).contains("2F")
                        && Alerts.isVoiceAlertsEnabled(context) && (++f2Counter % 12 == 0)) {
                    readPid("2F");
                }
            }
        }

        // A6 (Odometer): يُقرأ كل 24 دورة عند تفعيل الموقع فقط
        if (supportedPids.contains("A6") && AppHelpers.locationTracking && (++a6Counter % 24 == 0)) {
            // a6Counter also advances only when A6 is supported and tracking is on, so A6 is read
            // on every 24th such call.
            readPid("A6");
        }

        // PIDs إضافية مفعّلة من الإعدادات → تُقرأ عند تفعيل الموقع فقط
        List unknownPids;
        // Without tracking, an empty list skips the extra-PID loop entirely.
        if (!AppHelpers.locationTracking) {
            unknownPids = EmptyList.INSTANCE;
        } else {
            ArrayList<String> destination = new ArrayList<>();
            for (Object element : supportedPids) {
                String pidCode = (String) element;
                // Takes codes from supportedPids that pass isUnknownHex, are not reported by
                // LivePidPrefs.isSupported, and are switched on in preferences.
                if (PidDecoder.isUnknownHex(pidCode) && !LivePidPrefs.isSupported(context, pidCode) && LivePidPrefs.isPidEnabled(context, pidCode)) {
                    destination.add(pidCode);
                }
            }
            unknownPids = ListUtils.toList(destination);
        }

        if (!unknownPids.isEmpty()) {
            for (Object pid : unknownPids) {
                readPid((String) pid);
            }
        }

        // The snapshot reads back from readings, so a PID skipped this cycle reports its last
        // stored value and a PID never decoded gives null.
        Object gearReading = readings.get("A4");
        TextValue gearValue;
        // The gear counts as available only when A4 holds a TextValue; any other type gives a null
        // gear and false.
        if (gearReading instanceof TextValue) {
            gearValue = (TextValue) gearReading;
        } else {
            gearValue = null;
        }
        Integer rpm = ObdPids.roundedValue(readings, "0C");
        Integer speed = ObdPids.roundedValue(readings, "0D");
        Integer coolant = ObdPids.roundedValue(readings, "05");
        // Voltage is taken only from a NumericValue under 42; any other type, or no entry, gives
        // null.
        PidValue voltReading = readings.get("42");
        Float volt;
        if (voltReading != null) {
            NumericValue numeric;
            if (voltReading instanceof NumericValue) {
                numeric = (NumericValue) voltReading;
            } else {
                numeric = null;
            }
            volt = numeric != null ? Float.valueOf(numeric.value) : null;
        } else {
            volt = null;
        }
        String gear = gearValue != null ? gearValue.value : null;
        boolean gearAvailable = gearValue != null;
        Integer fuelLevel = ObdPids.roundedValue(readings, "2F");

        return new ObdSnapshot(
            rpm,
            speed,
            coolant,
            volt,
            gear,
            gearAvailable,
            fuelLevel
        );
    }

    /**
     * Sends one mode 01 request for the PID and stores the decoded value in readings. If the query
     * throws or the reply cannot be decoded, the previous entry is left as it is.
     */
    public final void readPid(String pid) {
        ObdAdapter adapter = this.adapter;
        // PIDs that fail isUnknownHex are ignored and never queried.
        if (!PidDecoder.isUnknownHex(pid)) {
            return;
        }
        // After the gear is marked unavailable, A4 costs no request: the last gear text is stored
        // again if there is one, otherwise nothing changes.
        if (pid.equals("A4") && gearUnavailable) {
            String text = gearText;
            if (text != null) {
                readings.put(pid, new TextValue(text));
            }
            return;
        }
        Object sent;
        // A thrown exception becomes a Result.Failure, and exceptionOrNull returns early for it,
        // so a failed query never touches readings or the gear counters.
        try {
            String mode01Request = "01".concat(pid.toUpperCase(Locale.ROOT));
            sent = (String) adapter.query(mode01Request);
        } catch (Throwable e) {
            sent = new Failure(e);
        }
        if (ResultValue.exceptionOrNull(sent) != null) {
            return;
        }
        String response = (String) sent;
        PidValue parsed = null;
        // Voltage is parsed as a plain number. If that fails, a separate battery read through a
        // CommandSender is tried, and if both give null nothing is stored. 42 never reaches the
        // PidSpec table.
        if (pid.equals("42")) {
            // 42 = جهد وحدة التحكم، مع قراءة بديلة عند فشل التحليل
            Number number = Lists.parseNumber(response);
            if (number != null) {
                float voltage = number.floatValue();
                parsed = new NumericValue(voltage);
            } else {
                Number fallback = BatteryReader.readVoltage(new CommandSender(5, adapter));
                if (fallback != null) {
                    float voltage = fallback.floatValue();
                    parsed = new NumericValue(voltage);
                }
            }
            if (parsed != null) {
                readings.put(pid, parsed);
            }
            return;
        }
        PidSpec spec = ObdPids.findSpec(pid);
        PidValue value;
        // A registered PidSpec decoder takes precedence; the built-in table runs only when no spec
        // exists or the decoder returns null.
        if (spec == null || (value = (PidValue) spec.decoder.invoke(pid, response)) == null) {
            // A reply that looks empty skips the table and leaves parsed null, which leads to the
            // failure branch.
            if (!Lists.isEmptyResponse(response)) {
                String pidBytes = pid.toUpperCase(Locale.ROOT);
                String pidHex = StringUtils.padStart(2, pidBytes);
                // Only the bytes after the 41+PID echo are decoded; a null or empty result leaves
                // parsed null.
                ArrayList bytes = (ArrayList) Lists.extractBytes(response, "41" + pidHex);
                if (bytes != null && !bytes.isEmpty()) {
                    switch (pidHex) {
                        // Bit 7 of the first byte is the lamp flag and the low seven bits are the
                        // DTC count, so 0x83 becomes "MIL ON · 3 DTC".
                        case "01": {
                            String milText = "—";
                            if (!bytes.isEmpty()) {
                                int m01 = ((Number) bytes.get(0)).intValue();
                                milText = ((m01 & 0x80) != 0 ? "MIL ON" : "MIL OFF") + " · " + (m01 & 0x7f) + " DTC";
                            }
                            parsed = new TextValue(milText);
                            break;
                        }
                        case "03": {
                            String loopText = "—";
                            if (!bytes.isEmpty()) {
                                String first = PidDecoder.loopStatus(((Number) (bytes.size() > 0 ? bytes.get(0)
                                        : Integer.valueOf(0))).intValue());
                                String second = PidDecoder.loopStatus(((Number) (1 < bytes.size() ? bytes.get(1)
                                        : Integer.valueOf(0))).intValue());
                                // The second status is appended after " / " only when it is not
                                // "—".
                                loopText = !Checks.equalsNullSafe(second, "—") ? first + " / " + second : first;
                            }
                            parsed = new TextValue(loopText);
                            break;
                        }
                        case "0A":
                            // The first byte times 3, so 100 gives 300.0.
                            parsed = new NumericValue(((Number) bytes.get(0)).floatValue() * 3.0F);
                            break;
                        case "0B":
                            parsed = new NumericValue(((Number) bytes.get(0)).intValue());
                            break;
                        case "0E":
                            // Computes A/2 - 64: byte 140 gives 6.0 and byte 0 gives -64.0.
                            parsed = new NumericValue(((Number) bytes.get(0)).floatValue() / 2.0F - 64.0F);
                            break;
                        case "12": {
                            int airStatusCode = ((Number) bytes.get(0)).intValue();
                            String airStatus;
                            // Codes 1, 2, 4 and 8 get names; any other code, such as 3, becomes
                            // "0x3" in unpadded lowercase hex.
                            switch (airStatusCode) {
                                case 1:
                                    airStatus = "Upstream";
                                    break;
                                case 2:
                                    airStatus = "Downstream";
                                    break;
                                case 4:
                                    airStatus = "Outside";
                                    break;
                                case 8:
                                    airStatus = "Pump on";
                                    break;
                                default:
                                    AppHelpers.checkRadix(16);
                                    airStatus = "0x".concat(Integer.toString(airStatusCode, 16));
                            }
                            parsed = new TextValue(airStatus);
                            break;
                        }
                        case "1C": {
                            int standardCode = ((Number) bytes.get(0)).intValue();
                            String standard;
                            // Codes 1 to 7 get names; any other code, such as 13, becomes "0xd".
                            switch (standardCode) {
                                case 1:
                                    standard = "OBD-II";
                                    break;
                                case 2:
                                    standard = "OBD";
                                    break;
                                case 3:
                                    standard = "OBD+OBD-II";
                                    break;
                                case 4:
                                    standard = "OBD-I";
                                    break;
                                case 5:
                                    standard = "NO OBD";
                                    break;
                                case 6:
                                    standard = "EOBD";
                                    break;
                                case 7:
                                    standard = "EOBD+OBD-II";
                                    break;
                                default:
                                    AppHelpers.checkRadix(16);
                                    standard = "0x".concat(Integer.toString(standardCode, 16));
                            }
                            parsed = new TextValue(standard);
                            break;
                        }
                        case "22":
                            parsed = PidDecoder.decodeScaledValue(bytes, 0.079F);
                            break;
                        case "23":
                        case "59":
                            parsed = PidDecoder.decodeScaledValue(bytes, 10.0F);
                            break;
                        case "24":
                            parsed = new TextValue(PidDecoder.joinValues(bytes));
                            break;
                        case "2C":
                        case "51":
                            parsed = new TextValue(PidDecoder.fuelType(((Number) bytes.get(0)).intValue()));
                            break;
                        case "2D":
                        case "2E":
                        case "43":
                        case "45":
                        case "47":
                        case "49":
                        case "4A":
                        case "52":
                        case "5A":
                        case "5B":
                        case "61":
                            parsed = PidDecoder.percentOf(((Number) bytes.get(0)).intValue());
                            break;
                        case "30":
                        case "3F":
                            parsed = new NumericValue(((Number) bytes.get(0)).intValue());
                            break;
                        case "31":
                        case "3E":
                        case "4C":
                        case "4D":
                            parsed = PidDecoder.decodeValue(bytes);
                            break;
                        // The first byte is widened to long before shifting, so values from 0x80
                        // up stay positive. Bytes 00 01 86 A0 give 100000, stored as 10000.0. With
                        // fewer than four bytes, the raw bytes are kept as text.
                        case "A6":
                            // Four bytes, A·2^24 + B·2^16 + C·2^8 + D, in tenths of a km.
                            parsed = bytes.size() < 4 ? new TextValue(PidDecoder.joinValues(bytes))
                                    : new NumericValue((((Number) bytes.get(0)).longValue() << 24 | ((Number) bytes.get(1)).intValue() << 16
                                    | ((Number) bytes.get(2)).intValue() << 8 | ((Number) bytes.get(3)).intValue()) / 10.0F);
                            break;
                        case "32":
                        case "53":
                        case "54":
                            parsed = PidDecoder.decodeScaledValue(bytes, 0.25F);
                            break;
                        case "34":
                            parsed = PidDecoder.decodeSignedValue(bytes, 0.001F);
                            break;
                        case "3C":
                        case "4E":
                            // Computes A - 40, so byte 0 gives -40.
                            parsed = new NumericValue(((Number) bytes.get(0)).intValue() - 40);
                            break;
                        case "3D":
                            parsed = PidDecoder.decodeScaledValue(bytes, 0.000122F);
                            break;
                        case "44":
                            parsed = PidDecoder.decodeScaledValue(bytes, 3.05e-05F);
                            break;
                        case "5D":
                            parsed = PidDecoder.decodeScaledValue(bytes, 1.0F / 128.0F);
                            break;
                        case "5E":
                            parsed = PidDecoder.decodeScaledValue(bytes, 0.05F);
                            break;
                        case "5F":
                            // %02X pads to two uppercase digits, so 10 gives "0x0A".
                            parsed = new TextValue("0x".concat(String.format("%02X", bytes.get(0))));
                            break;
                        case "62":
                        case "63":
                            parsed = PidDecoder.decodeSignedValue(bytes, 1.0F);
                            break;
                        case "A7":
                            parsed = PidDecoder.decodeScaledValue(bytes, 0.1F);
                            break;
                        case "14":
                        case "15":
                        case "16":
                        case "17":
                        case "18":
                        case "19":
                        case "1A":
                        case "1B": {
                            // Needs two bytes; with fewer, the raw bytes are kept as text.
                            if (bytes.size() < 2) {
                                parsed = new TextValue(PidDecoder.joinValues(bytes));
                                break;
                            }
                            // Computes A/200 volts and (B - 128)*100/128 percent, formatted with
                            // Locale.US for a dot decimal: A = 90 and B = 140 give "0.45 V · 9%"
                            // (9.375 rounded).
                            float sensorVolts = ((Number) bytes.get(0)).floatValue() / 200.0F;
                            float fuelTrim = (((Number) bytes.get(1)).intValue() - 128) * 100.0F / 128.0F;
                            Object[] args = new Object[]{sensorVolts, fuelTrim};
                            parsed = new TextValue(String.format(Locale.US, "%.2f V · %.0f%%", Arrays.copyOf(args, 2)));
                            break;
                        }
                        case "06":
                        case "08":
                        case "55":
                        case "57":
                            // (A - 128)*100/128 maps 0 to -100, 128 to 0 and 255 to about 99.2.
                            parsed = new NumericValue((((Number) bytes.get(0)).intValue() - 128) * 100.0F / 128.0F);
                            break;
                        case "07":
                        case "09":
                        case "56":
                        case "58":
                            parsed = new NumericValue((((Number) bytes.get(0)).intValue() - 128) * 100.0F / 128.0F);
                            break;
                        case "13":
                        case "1D":
                        default:
                            // Any code without its own rule, including 13 and 1D, keeps the raw
                            // bytes as text.
                            parsed = new TextValue(PidDecoder.joinValues(bytes));
                            break;
                    }
                }
            }
            value = parsed;
        }
        // On success the value replaces the old entry, and a textual A4 also becomes the
        // remembered gear and clears the failure count.
        if (value != null) {
            readings.put(pid, value);
            if (pid.equals("A4") && value instanceof TextValue) {
                this.gearText = ((TextValue) value).value;
                this.gearFailures = 0;
            }
        } else {
            // لم يُفهم الرد ولا يحوي بايتات بيانات → فشل ECU/NRC
            if (pid.equals("A4")) {
                // Responses that do not match the pattern, in any case, do not count as failures.
                Pattern failPattern = Pattern.compile("NO\\s*DATA|UNABLE\\s+TO\\s+CONNECT|CAN\\s*ERROR|BUS\\s*INIT|ERROR", Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
                // Only A4 failures are counted; other PIDs just keep their previous value. find
                // matches anywhere in the reply and ignores case, so a reply containing "no data"
                // counts.
                boolean looksLikeFailure = failPattern.matcher(response).find();
                if (looksLikeFailure) {
                    ++this.gearFailures;
                    // Five matched failures since the last success raise the flag, but only if no
                    // gear was ever decoded; once gearText is set, this never raises it.
                    if (this.gearFailures >= 5 && this.gearText == null) {
                        this.gearUnavailable = true;
                        Log.i("AmanOBD", "[Gear] PID 01A4 — ECU لا يرسل موضع الغيار");
                    }
                }
            }
        }
    }
}
