/*
 * Bundles a numeric kind with two untyped slots, target and arg, and runs one of several small
 * tasks when invoke is called: deleting stored keys, bridging a BLE GATT-ready event, handing
 * Bluetooth or Wi-Fi socket streams to a connection handle, reporting a connect failure, reading
 * mode 22 PIDs, applying adapter settings, probing battery voltage, marking warnings shown and
 * releasing sessions. The kind alone decides how target and arg are cast, so a mismatched pair
 * fails with ClassCastException when invoke runs. The ELM327 tasks send AT commands through a
 * CommandSender bound to the foreground service, and they share the adapter's header and filter
 * state. That is why the mode 22 and adaptation tasks set the header back to 7E0 with receive
 * filter 7E8 when they finish. Every throwable, checked ones included, leaves invoke unchecked.
 */
package app.core;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.util.Log;

import com.veltaria.app.obd.Elm327BleClient;
import com.veltaria.app.obd.BleGattCallback;
import com.veltaria.app.obd.Elm327ForegroundService;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;
import kotlin.Result.Failure;

public final class ObdTaskRunner implements SpeechCallback {
    /**
     * Selects the branch in invoke; any value outside 0 to 9 runs the default session-release
     * branch.
     */
    public final int kind;
    public final Object target;
    public final Object arg;

    /**
     * Parameter order is target, kind, arg, which differs from the field order, so callers must
     * pass the kind second.
     */
    public ObdTaskRunner(Object obj, int i, Object obj2) {
        this.kind = i;
        this.target = obj;
        this.arg = obj2;
    }

    @Override
    public final Object invoke() {
        // Each branch returns the unit singleton except case 1, which returns whatever
        // gattReadyBridge gives back.
        try {
            switch (this.kind) {
                case 0:
                    // Deletes the preference entry named by each StoredKey in order; an empty list
                    // deletes nothing.
                    Iterator it2 = ((ArrayList) this.target).iterator();
                    while (it2.hasNext()) {
                        PrefsStore.deleteKey((Context) this.arg, ((StoredKey) it2.next()).name);
                    }
                    return UnitObject.INSTANCE;
                case 1:
                    return BleGattCallback.gattReadyBridge((Elm327BleClient) this.target, (BluetoothGatt) this.arg);
                case 2:
                    ObdHandle obdHandle = (ObdHandle) this.target;
                    BluetoothConnector bluetoothConnector = (BluetoothConnector) this.arg;
                    // The socket is read twice from the connector, and each read is checked, so a
                    // socket cleared between connect and this task fails here instead of passing
                    // null streams on.
                    BluetoothSocket bluetoothSocket = bluetoothConnector.socket;
                    ObdUtils.checkNotNull(bluetoothSocket);
                    // getInputStream can throw IOException; it escapes through the outer catch
                    // unchecked, and onConnectSuccess is then not called.
                    InputStream inputStream = bluetoothSocket.getInputStream();
                    ObdUtils.checkNotNullExpression(inputStream, "getInputStream(...)");
                    BluetoothSocket bluetoothSocket2 = bluetoothConnector.socket;
                    ObdUtils.checkNotNull(bluetoothSocket2);
                    OutputStream outputStream = bluetoothSocket2.getOutputStream();
                    ObdUtils.checkNotNullExpression(outputStream, "getOutputStream(...)");
                    obdHandle.onConnectSuccess(inputStream, outputStream);
                    return UnitObject.INSTANCE;
                case 3:
                    List<DiagRequest> collection = (List) this.target;
                    Elm327ForegroundService tag = (Elm327ForegroundService) this.arg;
                    // A fresh sender is built for each run of this task and is used for every
                    // request in the list.
                    CommandSender commandSender = new CommandSender(4, tag);
                    Map map;
                    // An empty request list skips all adapter traffic, including the header
                    // restore, and then records nothing and posts nothing.
                    if (collection.isEmpty()) {
                        map = kotlin.collections.MapsKt.emptyMap();
                    } else {
                        // LinkedHashMap keeps results in request order; a repeated storage key
                        // overwrites the earlier value but keeps its first position.
                        map = new LinkedHashMap();
                        for (DiagRequest diagRequest : collection) {
                            String toHeader = diagRequest.requestHeader;
                            String fromHeader = diagRequest.responseHeader;
                            try {
                                // ATSH sets the header for outgoing frames and ATCRA filters
                                // replies to the response header, so each request is sent to its
                                // own module. Failures here are ignored and the read is still
                                // tried under whatever header is active.
                                commandSender.send("ATSH" + toHeader, 5000L);
                            } catch (Throwable unused) {
                            }
                            try {
                                commandSender.send("ATCRA" + fromHeader, 5000L);
                            } catch (Throwable unused2) {
                            }
                            Locale locale = Locale.US;
                            ObdUtils.checkNotNullExpression(locale, "US");
                            String pid = diagRequest.pid;
                            String upperCase2 = pid.toUpperCase(locale);
                            ObdUtils.checkNotNullExpression(upperCase2, "toUpperCase(...)");
                            // Mode 22 is read-data-by-identifier, so a PID "f190" becomes the
                            // command "22F190".
                            String command = "22".concat(upperCase2);
                            Object upperCase;
                            try {
                                upperCase = (String) commandSender.send(command, 5000L);
                            } catch (Throwable th2) {
                                upperCase = new Failure(th2);
                            }
                            // Errors and timeouts from send are turned into null, so they are
                            // handled the same as an empty reply.
                            if (upperCase instanceof Failure) {
                                upperCase = null;
                            }
                            String str = (String) upperCase;
                            if (str == null) {
                                // No value goes into the map, so this request is later counted as
                                // failed.
                                Log.d("AmanOBD", "[M22] " + command + " — لا رد");
                                continue;
                            } else {
                                // Any adapter error text, in any case, makes the reply undecodable
                                // rather than being parsed as hex.
                                Pattern compile = Pattern.compile("NO\\s*DATA|UNABLE\\s+TO\\s+CONNECT|CAN\\s*ERROR|BUS\\s*INIT|ERROR", Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
                                ObdUtils.checkNotNullExpression(compile, "compile(...)");
                                PidValue pidValue;
                                // A match anywhere in the reply rejects it, even if valid hex
                                // follows the error text.
                                if (compile.matcher(str).find()) {
                                    pidValue = null;
                                } else {
                                    Pattern compile2 = Pattern.compile("[^0-9A-Fa-f]");
                                    ObdUtils.checkNotNullExpression(compile2, "compile(...)");
                                    // Strips spaces, line breaks, prompts and any other non-hex
                                    // character, so "62 F1 90 41" becomes "62F19041".
                                    String replaceAll = compile2.matcher(str).replaceAll("");
                                    ObdUtils.checkNotNullExpression(replaceAll, "replaceAll(...)");
                                    Locale locale3 = Locale.US;
                                    ObdUtils.checkNotNullExpression(locale3, "US");
                                    String upperCase3 = replaceAll.toUpperCase(locale3);
                                    ObdUtils.checkNotNullExpression(upperCase3, "toUpperCase(...)");
                                    String upperCase4 = pid.toUpperCase(locale3);
                                    ObdUtils.checkNotNullExpression(upperCase4, "toUpperCase(...)");
                                    // Only the last four characters of the PID form the expected
                                    // echo; the min with 4 that follows leaves that value
                                    // unchanged. Positive replies to mode 22 start with 62 plus
                                    // the identifier, so PID "F190" looks for "62F190".
                                    String last = StringUtils.takeLast(4, upperCase4);
                                    ObdUtils.checkParameterNotNull(last, "<this>");
                                    int length = 4 > last.length() ? last.length() : 4;
                                    int length2 = last.length();
                                    String substring = last.substring(length2 - length);
                                    ObdUtils.checkNotNullExpression(substring, "substring(...)");
                                    String str2 = "62" + substring;
                                    // The first match anywhere in the cleaned reply is used, so
                                    // leading echo or header bytes before it are skipped.
                                    int indexOf = StringUtils.indexOf(upperCase3, str2, 0, false, 6);
                                    ArrayList arrayList = null;
                                    if (indexOf >= 0) {
                                        // Everything after the echo is taken as data bytes; with
                                        // "62F19041" that leaves "41".
                                        String substring2 = upperCase3.substring(str2.length() + indexOf);
                                        ObdUtils.checkNotNullExpression(substring2, "substring(...)");
                                        ArrayList splitBytes = StringUtils.splitBytes(substring2);
                                        ArrayList arrayList2 = new ArrayList();
                                        Iterator it3 = splitBytes.iterator();
                                        while (it3.hasNext()) {
                                            // Groups that do not parse as hex are dropped instead
                                            // of failing the read, which can shift the positions
                                            // later decoders use.
                                            Integer parse = StringUtils.toIntOrNull(16, (String) it3.next());
                                            if (parse != null) {
                                                arrayList2.add(parse);
                                            }
                                        }
                                        // A match with no parsable data bytes counts as no value,
                                        // like a missing match.
                                        if (!arrayList2.isEmpty()) {
                                            arrayList = arrayList2;
                                        }
                                    }
                                    if (arrayList == null) {
                                        pidValue = null;
                                    } else {
                                        // An unknown decoder name, or one given in a different
                                        // case, falls through to default and yields no value.
                                        String str3 = diagRequest.decoder;
                                        switch (str3) {
                                            case "percent_byte": {
                                                // Uses only the final byte; for 0xFF this gives 255
                                                // * 100 / 255 = 100.0, and for 0x80 about 50.2.
                                                Integer lastByte = arrayList.isEmpty() ? null : (Integer) arrayList.get(arrayList.size() - 1);
                                                pidValue = lastByte != null ? new NumericValue(lastByte.intValue() * 100.0f / 255.0f) : null;
                                                break;
                                            }
                                            case "temp_c": {
                                                Integer lastByte = arrayList.isEmpty() ? null : (Integer) arrayList.get(arrayList.size() - 1);
                                                // Final byte minus 40, so 0x5A (90) reads as 50.
                                                pidValue = lastByte != null ? new NumericValue(lastByte.intValue() - 40) : null;
                                                break;
                                            }
                                            case "uint16": {
                                                // The two-byte decoders read the first two data
                                                // bytes as big-endian; any further bytes are
                                                // ignored.
                                                if (arrayList.size() < 2) {
                                                    pidValue = null;
                                                    break;
                                                }
                                                int high = ((Number) arrayList.get(0)).intValue() * 256;
                                                // For bytes 0x01 0xF4 this gives 1 * 256 + 244 =
                                                // 500.
                                                pidValue = new NumericValue(((Number) arrayList.get(1)).intValue() + high);
                                                break;
                                            }
                                            case "volts_centivolt": {
                                                if (arrayList.size() < 2) {
                                                    pidValue = null;
                                                    break;
                                                }
                                                int high = ((Number) arrayList.get(0)).intValue() * 256;
                                                // Same big-endian value divided by 100, so 0x05 0xDC
                                                // (1500) becomes 15.0.
                                                pidValue = new NumericValue((((Number) arrayList.get(1)).intValue() + high) / 100.0f);
                                                break;
                                            }
                                            case "uint16_km": {
                                                if (arrayList.size() < 2) {
                                                    pidValue = null;
                                                    break;
                                                }
                                                int high = ((Number) arrayList.get(0)).intValue() * 256;
                                                // Yields a text value instead of a number, so 0x01
                                                // 0xF4 becomes "500 km".
                                                pidValue = new TextValue(((Number) arrayList.get(1)).intValue() + high + " km");
                                                break;
                                            }
                                            default:
                                                pidValue = null;
                                                break;
                                        }
                                    }
                                }
                                if (pidValue != null) {
                                    // Stored under the request's storage key, which is also what
                                    // the success and failure sets below use.
                                    map.put(diagRequest.storageKey(), pidValue);
                                    Log.i("AmanOBD", "[M22] " + command + " → " + pidValue);
                                } else {
                                    // Only the first 80 characters of the raw reply are logged.
                                    Log.d("AmanOBD", "[M22] " + command + " — فكّ غير ناجح: " + StringUtils.take(80, str));
                                }
                            }
                        }
                        try {
                            // Puts the header back to the standard 7E0 request and 7E8 reply pair
                            // so later standard PID reads reach the engine module; failures are
                            // ignored.
                            commandSender.send("ATSH7E0", 5000L);
                        } catch (Throwable unused3) {
                        }
                        try {
                            commandSender.send("ATCRA7E8", 5000L);
                        } catch (Throwable unused4) {
                        }
                    }
                    // Runs even for an empty list, where it does nothing. A request counts as
                    // successful only if its key ended up in the result map.
                    for (DiagRequest diagRequest2 : collection) {
                        String storageKey = diagRequest2.storageKey();
                        boolean containsKey = map.containsKey(storageKey);
                        ObdUtils.checkParameterNotNull(storageKey, "storageKey");
                        Object obj = CompatReportUploader.mode22OkPids;
                        // Both sets are updated under the lock of the success set, so any other
                        // code touching them must take that same lock.
                        synchronized (obj) {
                            if (containsKey) {
                                CompatReportUploader.mode22OkPids.add(storageKey);
                            } else {
                                CompatReportUploader.mode22FailPids.add(storageKey);
                            }
                        }
                    }
                    if (map.isEmpty()) {
                        return UnitObject.INSTANCE;
                    }
                    // Results go to the main thread through the service's handler; the map is
                    // passed as is, with no copy.
                    tag.mainHandler.post(new UiUpdate(12, map));
                    return UnitObject.INSTANCE;
                case 4:
                    Elm327ForegroundService elm327ForegroundService = (Elm327ForegroundService) this.arg;
                    CommandSender commandSender2 = new CommandSender(2, elm327ForegroundService);
                    AdaptConfig adaptConfig = (AdaptConfig) this.target;
                    String str4 = adaptConfig.timeoutHex;
                    // A null timeout skips ATST entirely. The value is upper-cased and appended as
                    // given, with no check on length or format.
                    if (str4 != null) {
                        String upperCase5 = str4.toUpperCase(Locale.ROOT);
                        ObdUtils.checkNotNullExpression(upperCase5, "toUpperCase(...)");
                        String command2 = "ATST".concat(upperCase5);
                        Object z;
                        try {
                            z = (String) commandSender2.send(command2, 5000L);
                        } catch (Throwable th3) {
                            z = new Failure(th3);
                        }
                        // Only success is logged; a failed ATST is not retried and does not stop
                        // the later steps.
                        if (!(z instanceof Failure)) {
                            Log.i("AmanOBD", "[Adapt] " + command2 + " OK");
                        }
                    }
                    if (adaptConfig.wakeGateway) {
                        try {
                            // 7DF is the functional broadcast header, and ATAR returns reply
                            // filtering to automatic, so the next frames go to every module
                            // instead of one.
                            commandSender2.send("ATSH7DF", 5000L);
                        } catch (Throwable unused5) {
                        }
                        try {
                            commandSender2.send("ATAR", 5000L);
                        } catch (Throwable unused6) {
                        }
                        Log.i("AmanOBD", "[Adapt] إيقاظ بوابة CAN (7DF)");
                    }
                    // Custom init commands run in list order after the timeout and wake steps,
                    // each with its own 5 s limit. A failure is skipped without a log line.
                    Iterator it3 = adaptConfig.initCommands.iterator();
                    while (it3.hasNext()) {
                        String str5 = (String) it3.next();
                        Object z2;
                        try {
                            z2 = (String) commandSender2.send(str5, 5000L);
                        } catch (Throwable th4) {
                            z2 = new Failure(th4);
                        }
                        if (!(z2 instanceof Failure)) {
                            Log.d("AmanOBD", "[Adapt] " + str5);
                        }
                    }
                    try {
                        // Restores the 7E0/7E8 header and filter whether or not the steps above
                        // succeeded.
                        commandSender2.send("ATSH7E0", 5000L);
                    } catch (Throwable unused7) {
                    }
                    try {
                        commandSender2.send("ATCRA7E8", 5000L);
                    } catch (Throwable unused8) {
                    }
                    return UnitObject.INSTANCE;
                case 5:
                    Elm327ForegroundService elm327ForegroundService2 = (Elm327ForegroundService) this.arg;
                    CommandSender commandSender3 = new CommandSender(3, elm327ForegroundService2);
                    // Tries each header mode in enum order until one gives a parsable mode 01 PID
                    // 42 reply, which is the control module voltage.
                    EntryList headerModeEntries = HeaderMode.entries;
                    Iterator it4 = ListUtils.iteratorOf(headerModeEntries, headerModeEntries);
                    Number number;
                    while (true) {
                        if (!it4.hasNext()) {
                            // Reached when every mode has been tried without a usable value;
                            // finish runs before the fallback read.
                            BatteryReader.finish(commandSender3);
                            number = null;
                            break;
                        }
                        HeaderMode headerMode = (HeaderMode) it4.next();
                        // Each branch sets a header and a matching receive setting before the same
                        // PID 42 query; header failures are ignored and the query is still sent.
                        int ordinal = headerMode.ordinal();
                        // Branches on ordinal, so reordering HeaderMode changes which headers are
                        // sent. Adding an entry throws UnknownModeException once it is
                        // reached.
                        if (ordinal == 0) {
                            try {
                                commandSender3.send("ATSH7E0", 4000L);
                            } catch (Throwable unused9) {
                            }
                            try {
                                commandSender3.send("ATCRA7E8", 4000L);
                            } catch (Throwable unused10) {
                            }
                        } else if (ordinal == 1) {
                            try {
                                commandSender3.send("ATSH7DF", 4000L);
                            } catch (Throwable unused11) {
                            }
                            try {
                                commandSender3.send("ATAR", 4000L);
                            } catch (Throwable unused12) {
                            }
                        } else if (ordinal == 2) {
                            try {
                                commandSender3.send("ATSH720", 4000L);
                            } catch (Throwable unused13) {
                            }
                            try {
                                commandSender3.send("ATCRA728", 4000L);
                            } catch (Throwable unused14) {
                            }
                        } else {
                            throw new UnknownModeException();
                        }
                        Object s3;
                        try {
                            Locale locale4 = Locale.ROOT;
                            String upperCase6 = "42".toUpperCase(locale4);
                            ObdUtils.checkNotNullExpression(upperCase6, "toUpperCase(...)");
                            // The command always comes out as "0142"; this step uses a 4 s timeout
                            // instead of the 5 s used by the other tasks.
                            s3 = (String) commandSender3.send("01".concat(upperCase6), 4000L);
                        } catch (Throwable th5) {
                            s3 = new Failure(th5);
                        }
                        if (s3 instanceof Failure) {
                            s3 = null;
                        }
                        String str6 = (String) s3;
                        // A failed or timed-out query moves on to the next header mode instead of
                        // ending the probe.
                        if (str6 == null) {
                            Log.d("AmanOBD", "[Batt] 0142 فشل " + headerMode.name());
                            continue;
                        }
                        // A reply that parseValue cannot turn into a number also moves on to the
                        // next mode, with no log line.
                        Number parseValue = AccessService.parseValue(str6);
                        if (parseValue == null) {
                            continue;
                        }
                        float floatValue = parseValue.floatValue();
                        Log.i("AmanOBD", "[Batt] PID42 " + headerMode.name() + " → " + floatValue + "V");
                        // finish runs on this path too, so it is called exactly once whichever way
                        // the loop ends.
                        BatteryReader.finish(commandSender3);
                        number = Float.valueOf(floatValue);
                        break;
                    }
                    Float f = null;
                    if (number != null) {
                        f = number.floatValue();
                    } else {
                        // The fallback read is used only when no header mode gave a value; if it
                        // also returns null, the holder ends up null.
                        Number fallbackRead = BatteryReader.fallbackRead(commandSender3);
                        if (fallbackRead != null) {
                            f = fallbackRead.floatValue();
                        }
                    }
                    ((ValueHolder) this.target).value = f;
                    return UnitObject.INSTANCE;
                case 6:
                    ((ObdHandle) this.target).onConnectFailed((IOException) this.arg);
                    return UnitObject.INSTANCE;
                case 7:
                    ObdHandle obdHandle2 = (ObdHandle) this.target;
                    WifiElmConnection wifiElmConnection = (WifiElmConnection) this.arg;
                    // Same stream hand-off as the Bluetooth branch, but over a TCP socket from the
                    // Wi-Fi connection; a null socket or a stream error stops the handle from
                    // being told of success.
                    Socket socket = wifiElmConnection.socket;
                    ObdUtils.checkNotNull(socket);
                    InputStream inputStream2 = socket.getInputStream();
                    ObdUtils.checkNotNullExpression(inputStream2, "getInputStream(...)");
                    Socket socket2 = wifiElmConnection.socket;
                    ObdUtils.checkNotNull(socket2);
                    OutputStream outputStream2 = socket2.getOutputStream();
                    ObdUtils.checkNotNullExpression(outputStream2, "getOutputStream(...)");
                    obdHandle2.onConnectSuccess(inputStream2, outputStream2);
                    return UnitObject.INSTANCE;
                case 8:
                    // Walks the list from index 0 and marks each wrapped item's daily warning as
                    // shown in the given context.
                    ListIterator listIterator = ((CommandList) this.target).listIterator(0);
                    while (true) {
                        ListIterator listCursor = listIterator;
                        if (listCursor.hasNext()) {
                            VehicleUtils.markDailyWarnShown((Context) this.arg, ((ItemWrapper) listCursor.next()).item);
                        } else {
                            return UnitObject.INSTANCE;
                        }
                    }
                case 9:
                    ((ObdSession) this.target).release();
                    ((ResponseTextUpdater) this.arg).run();
                    return UnitObject.INSTANCE;
                default:
                    ((ObdSession) this.target).release();
                    SpeechRecognitionController tag4 = (SpeechRecognitionController) this.arg;
                    tag4.audioSession = null;
                    tag4.onFinished.invoke();
                    return UnitObject.INSTANCE;
            }
        } catch (Throwable thrown) {
            // Lets checked exceptions such as IOException from the socket streams leave invoke,
            // which declares none, without wrapping them.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any throwable, checked ones included, without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is erased at runtime, so the original throwable is thrown unchanged; the
        // declared RuntimeException return is never produced and only lets callers write throw.
        throw (T) thrown;
    }
}
