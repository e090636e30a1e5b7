/*
 * Routes adapter connection, status and command calls to one of three transports (a classic
 * Bluetooth connector, a BLE client and a WiFi connection), chosen by the volatile mode field.
 * connectBonded and discoverWifi set the mode themselves, but connectToAddress uses whichever mode
 * is already set, so the mode must be chosen first. Connects run on named worker threads, and a
 * previous live worker is stopped and joined for up to two seconds before a new one starts.
 * Failures found before a worker starts are posted to the callback on the main thread rather than
 * thrown.
 */
package app.core;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Build;

import androidx.core.content.ContextCompat;

import com.veltaria.app.obd.Elm327BleClient;
import com.veltaria.app.obd.Elm327ForegroundService;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;

/**
 * مدير موحّد لإدارة روابط ELM327 عبر عدة أوضاع.
 *
 * يختار الناقل المطلوب (Classic Bluetooth / BLE / WiFi) ويُفوّض الأوامر للمُهايئ المناسب.
 */
public final class Elm327Manager {

    public final BluetoothConnector classic;
    public final Elm327BleClient ble;
    public final WifiElmConnection wifi;
    /**
     * Volatile so that a mode written on one thread, for example by connectBonded, is seen by
     * sendCommand or isConnected on another; it starts as CLASSIC.
     */
    public volatile TransportType mode = TransportType.CLASSIC;

    /**
     * The three transports are created together here and reused across every connect; only mode
     * decides which one connect, status and send calls use.
     */
    public Elm327Manager(Elm327ForegroundService service) {
        classic = new BluetoothConnector(service);
        ble = new Elm327BleClient(service);
        wifi = new WifiElmConnection(service);
    }

    // ══════════════════════════════════════════
    // أوضاع الاتصال
    // ══════════════════════════════════════════

    /** اتصال بجهاز بلوتوث مقترن مسبقاً (ELM) */
    public void connectBonded(ObdHandle callback) {
        // The mode is set before the search, so even when no device is found, later status and
        // send calls go to the classic connector.
        mode = TransportType.CLASSIC;
        BluetoothConnector link = classic;
        Context context = link.appContext;
        String[] permissions;
        // API 31 and later need only BLUETOOTH_CONNECT to read bonded devices, while older
        // releases need both BLUETOOTH and BLUETOOTH_ADMIN; every permission listed must be
        // granted.
        if (Build.VERSION.SDK_INT >= 31) {
            permissions = new String[]{"android.permission.BLUETOOTH_CONNECT"};
        } else {
            permissions = new String[]{"android.permission.BLUETOOTH", "android.permission.BLUETOOTH_ADMIN"};
        }
        boolean granted = true;
        for (String permission : permissions) {
            // checkSelfPermission returns 0 (PERMISSION_GRANTED) when the permission is held; any
            // other value stops the loop with granted false.
            if (ContextCompat.checkSelfPermission(context, permission) != 0) {
                granted = false;
                break;
            }
        }
        BluetoothDevice device = null;
        // Without permission, or with no adapter or bonded set, the search is skipped and device
        // stays null, so the caller gets the same not-found error as when no name matches.
        if (granted) {
            BluetoothAdapter adapter = link.adapter;
            if (adapter != null) {
                Iterable<BluetoothDevice> bondedDevices = adapter.getBondedDevices();
                if (bondedDevices != null) {
                    // أول جهاز مقترن يطابق اسمه أحد أنماط أسماء ELM
                    search:
                    for (BluetoothDevice candidate : bondedDevices) {
                        String name = candidate.getName();
                        // Devices whose name cannot be read are skipped rather than matched.
                        if (name == null) {
                            continue;
                        }
                        // Upper-casing with Locale.ROOT keeps the match independent of the device
                        // language (for example the Turkish dotless i); each pattern is then
                        // tested in list order.
                        String upperName = name.toUpperCase(Locale.ROOT);
                        List<String> patterns = BluetoothConnector.ELM_NAME_PATTERNS;
                        for (String pattern : patterns) {
                            if (StringUtils.contains(upperName, pattern, false)) {
                                device = candidate;
                                // The labeled break leaves both loops at once, so the first bonded
                                // device, in iteration order, that matches any pattern is the one
                                // used.
                                break search;
                            }
                        }
                    }
                }
            }
        }
        if (device == null) {
            IOException error = new IOException("\u0644\u0645 \u064a\u064f\u0639\u062b\u0631 \u0639\u0644\u0649 \u062c\u0647\u0627\u0632 OBDII \u0623\u0648 ELM327 \u0645\u0642\u062a\u0631\u0646");
            // The error is handed to runOnMainThread instead of being thrown, so the callback
            // receives it on the main thread and this method returns normally.
            link.runOnMainThread(new ConnectionCallbackError(callback, error, 1));
        } else {
            link.connectDevice(device, callback);
        }
    }

    /** اتصال يدوي بالعنوان عبر الناقل الحالي */
    public void connectToAddress(String address, ObdHandle callback) {
        // The whole body sits in a try that rethrows through sneakyThrow, so the checked
        // InterruptedException from Thread.join reaches the caller unchanged without being
        // declared.
        try {
            // Unlike connectBonded, this does not change mode: ordinal 0 is served by the classic
            // connector, 1 by the BLE client and 2 by the WiFi connection.
            switch (mode.ordinal()) {
                case 0: {
                    // CLASSIC: البحث عن العنوان بين الأجهزة المقترنة
                    BluetoothConnector link = classic;
                    Context context = link.appContext;
                    String[] permissions;
                    if (Build.VERSION.SDK_INT >= 31) {
                        permissions = new String[]{"android.permission.BLUETOOTH_CONNECT"};
                    } else {
                        permissions = new String[]{"android.permission.BLUETOOTH", "android.permission.BLUETOOTH_ADMIN"};
                    }
                    boolean granted = true;
                    for (String permission : permissions) {
                        if (ContextCompat.checkSelfPermission(context, permission) != 0) {
                            granted = false;
                            break;
                        }
                    }
                    BluetoothDevice device = null;
                    if (granted) {
                        BluetoothAdapter adapter = link.adapter;
                        if (adapter != null) {
                            Iterable<BluetoothDevice> bondedDevices = adapter.getBondedDevices();
                            if (bondedDevices != null) {
                                for (BluetoothDevice candidate : bondedDevices) {
                                    // The first bonded device whose address equalsNullSafe accepts
                                    // is used; an address that matches no bonded device produces
                                    // an error instead of a connect attempt.
                                    if (ObdUtils.equalsNullSafe(candidate.getAddress(), address)) {
                                        device = candidate;
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    if (device == null) {
                        IOException error = new IOException("\u0627\u0644\u062c\u0647\u0627\u0632 (" + address
                                + ") \u063a\u064a\u0631 \u0645\u0642\u062a\u0631\u0646");
                        link.runOnMainThread(new ConnectionCallbackError(callback, error, 1));
                        return;
                    }
                    link.connectDevice(device, callback);
                    return;
                }
                case 1: {
                    // BLE
                    Elm327BleClient client = ble;
                    Context context = client.context;
                    String[] permissions;
                    if (Build.VERSION.SDK_INT >= 31) {
                        permissions = new String[]{"android.permission.BLUETOOTH_CONNECT"};
                    } else {
                        permissions = new String[]{"android.permission.BLUETOOTH", "android.permission.BLUETOOTH_ADMIN"};
                    }
                    // Unlike the classic path, a missing permission is reported as its own
                    // SecurityException instead of being folded into a not-found error.
                    for (String permission : permissions) {
                        if (ContextCompat.checkSelfPermission(context, permission) != 0) {
                            SecurityException error = new SecurityException("\u0635\u0644\u0627\u062d\u064a\u0629 BLUETOOTH_CONNECT \u063a\u064a\u0631 \u0645\u0645\u0646\u0648\u062d\u0629");
                            client.runOnMainThread(new ConnectionCallbackError(callback, error, 0));
                            return;
                        }
                    }
                    BluetoothAdapter adapter = client.bluetoothAdapter;
                    // A null or disabled adapter falls through to the IllegalStateException below,
                    // so getRemoteDevice is reached only with an enabled adapter.
                    if (adapter != null && adapter.isEnabled()) {
                        // getRemoteDevice throws IllegalArgumentException for a malformed address;
                        // that exception is not posted to the callback but escapes to the caller
                        // through the catch below.
                        BluetoothDevice remoteDevice = client.bluetoothAdapter.getRemoteDevice(address);
                        Thread worker = client.workerThread;
                        // A live previous worker is torn down first: closing is raised and
                        // connected cleared before close and interrupt, then the fields are reset
                        // and the old thread gets at most 2000 ms to end.
                        if (worker != null && worker.isAlive()) {
                            // إيقاف العامل السابق وانتظار انتهائه
                            client.closing.set(true);
                            client.connected.set(false);
                            client.close();
                            Thread previous = client.workerThread;
                            if (previous != null) {
                                previous.interrupt();
                            }
                            client.workerThread = null;
                            client.deviceAddress = null;
                            if (previous != null) {
                                previous.join(2000L);
                            }
                        }
                        // closing is cleared only after the old worker has been handled, so the
                        // new worker does not start in the closing state left by the teardown.
                        client.closing.set(false);
                        client.deviceAddress = remoteDevice.getAddress();
                        // deviceAddress is already set before the thread starts, and workerThread
                        // is stored right after start so later calls can find and stop it.
                        Thread thread = new Thread(new WorkerRunnable(client, remoteDevice, callback, 1), "Elm327BleWorker");
                        thread.start();
                        client.workerThread = thread;
                        return;
                    }
                    IllegalStateException error = new IllegalStateException("Bluetooth \u063a\u064a\u0631 \u0645\u0641\u0639\u0651\u0644");
                    client.runOnMainThread(new ConnectionCallbackError(callback, error, 0));
                    return;
                }
                case 2: {
                    // WIFI
                    WifiElmConnection connection = wifi;
                    // parse splits the address into host and port; a null result means the string
                    // could not be parsed, and it is reported as an IOException that carries the
                    // raw address.
                    WifiEndpoint endpoint = WifiEndpoints.parse(address);
                    if (endpoint == null) {
                        IOException error = new IOException("\u0639\u0646\u0648\u0627\u0646 WiFi \u063a\u064a\u0631 \u0635\u0627\u0644\u062d: "
                                .concat(address));
                        connection.runOnMainThread(new ConnectionCallbackError(callback, error, 2));
                    } else {
                        Thread worker = connection.workerThread;
                        if (worker != null && worker.isAlive()) {
                            // cancel runs before join and cancelled is reset afterwards, so the
                            // new task starts uncancelled; the wait for the old thread is capped
                            // at 2000 ms.
                            connection.cancel();
                            Thread current = connection.workerThread;
                            if (current != null) {
                                current.join(2000L);
                            }
                        }
                        connection.cancelled.set(false);
                        Thread thread = new Thread(new WifiConnectTask(connection, address, endpoint.host, endpoint.port, callback), "Elm327WifiWorker");
                        thread.start();
                        connection.workerThread = thread;
                    }
                    return;
                }
                default:
                    // Reached only if the mode has an ordinal beyond 2.
                    throw new UnknownModeException();
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /** اكتشاف جهاز ELM327 عبر WiFi من قائمة العناوين المعروفة ثم الاتصال */
    public void discoverWifi(ObdHandle callback) {
        try {
            // Switching to WIFI here means a later connectToAddress, isConnected or sendCommand
            // also uses the WiFi connection.
            mode = TransportType.WIFI;
            WifiElmConnection connection = wifi;
            Thread worker = connection.workerThread;
            if (worker != null && worker.isAlive()) {
                connection.cancel();
                Thread current = connection.workerThread;
                if (current != null) {
                    current.join(2000L);
                }
            }
            connection.cancelled.set(false);
            // DEFAULT is offered to addCandidate before any KNOWN endpoint, and the same
            // insertion-ordered seen set is passed to every call.
            LinkedHashSet seen = new LinkedHashSet<>();
            ArrayList candidates = new ArrayList<>();
            WifiEndpoints.addCandidate(seen, candidates, WifiEndpoints.DEFAULT);
            for (WifiEndpoint endpoint : (ArrayList<WifiEndpoint>) WifiEndpoints.KNOWN) {
                WifiEndpoints.addCandidate(seen, candidates, endpoint);
            }
            // The candidate search runs on the Elm327WifiDiscovery thread, so this method returns
            // as soon as that thread has started.
            Thread thread = new Thread(new WorkerRunnable(connection, candidates, callback, 6), "Elm327WifiDiscovery");
            thread.start();
            connection.workerThread = thread;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    // ══════════════════════════════════════════
    // فصل / إيقاف
    // ══════════════════════════════════════════

    public void disconnect() {
        // All three transports are shut down regardless of mode, so a connect still running on a
        // transport that is no longer selected is stopped as well.
        classic.disconnect();
        Elm327BleClient client = ble;
        client.closing.set(true);
        client.connected.set(false);
        client.close();
        // Unlike the reconnect path, the BLE worker is only interrupted and not joined, so
        // disconnect does not wait for it to exit.
        Thread worker = client.workerThread;
        if (worker != null) {
            worker.interrupt();
        }
        client.workerThread = null;
        client.deviceAddress = null;
        wifi.cancel();
    }

    // ══════════════════════════════════════════
    // حالة الاتصال
    // ══════════════════════════════════════════

    public boolean isConnected() {
        // Only the current mode's transport is checked, and it counts as connected only when its
        // flag is set and its session reports open; a set flag with a closed session still gives
        // false.
        switch (mode.ordinal()) {
            case 0: {
                BluetoothConnector link = classic;
                if (!link.workerActive.get()) {
                    return false;
                }
                ElmStreamSession session = link.session;
                return session != null && session.isOpen();
            }
            case 1: {
                Elm327BleClient client = ble;
                if (!client.connected.get()) {
                    return false;
                }
                ElmStreamSession session = client.session;
                return session != null && session.isOpen();
            }
            case 2: {
                WifiElmConnection connection = wifi;
                if (!connection.connected.get()) {
                    return false;
                }
                ElmStreamSession session = connection.streams;
                return session != null && session.isOpen();
            }
            default:
                throw new UnknownModeException();
        }
    }

    /** هل يوجد خيط عمل حيّ لم يُكمل الاتصال بعد */
    public boolean isAnyThreadAlive() {
        // Every transport is checked, not just the current mode. The result is true when some
        // worker thread is alive but its transport has not yet reported connected (workerActive
        // for classic), meaning a connect is still in progress; for example, a live BLE worker
        // with connected false returns true.
        BluetoothConnector link = classic;
        Thread classicWorker = link.workerThread;
        if (classicWorker != null && classicWorker.isAlive() && !link.workerActive.get()) {
            return true;
        }
        Elm327BleClient client = ble;
        Thread bleWorker = client.workerThread;
        if (bleWorker != null && bleWorker.isAlive() && !client.connected.get()) {
            return true;
        }
        WifiElmConnection connection = wifi;
        Thread wifiWorker = connection.workerThread;
        return wifiWorker != null && wifiWorker.isAlive() && !connection.connected.get();
    }

    // ══════════════════════════════════════════
    // إرسال الأوامر
    // ══════════════════════════════════════════

    public String sendCommand(String command, long commandTimeoutMs, long maxResponseWaitMs) {
        try {
            // An IOException is thrown, not returned, unless the current mode's flag is set and
            // its session is open.
            switch (mode.ordinal()) {
                case 0: {
                    BluetoothConnector link = classic;
                    if (link.workerActive.get()) {
                        ElmStreamSession session = link.session;
                        if (session != null && session.isOpen()) {
                            // The session is read again and null-checked so that the whole command
                            // uses one local reference, even if the field changes after the isOpen
                            // test.
                            ElmStreamSession current = link.session;
                            if (current == null) {
                                throw new IOException("\u062c\u0644\u0633\u0629 ELM327 \u063a\u064a\u0631 \u0645\u062a\u0627\u062d\u0629");
                            }
                            // Holding the transport's lock makes commands sent through here run
                            // one at a time on the session; both timeouts are passed unchanged to
                            // sendObdCommand.
                            synchronized (link.commandLock) {
                                return VehicleUtils.sendObdCommand(current, command, commandTimeoutMs, maxResponseWaitMs);
                            }
                        }
                    }
                    throw new IOException("\u063a\u064a\u0631 \u0645\u062a\u0635\u0644 \u0628\u0640 ELM327");
                }
                case 1: {
                    Elm327BleClient client = ble;
                    if (client.connected.get()) {
                        ElmStreamSession session = client.session;
                        if (session != null && session.isOpen()) {
                            ElmStreamSession current = client.session;
                            if (current == null) {
                                throw new IOException("\u062c\u0644\u0633\u0629 BLE \u063a\u064a\u0631 \u0645\u062a\u0627\u062d\u0629");
                            }
                            synchronized (client.lock) {
                                return VehicleUtils.sendObdCommand(current, command, commandTimeoutMs, maxResponseWaitMs);
                            }
                        }
                    }
                    throw new IOException("\u063a\u064a\u0631 \u0645\u062a\u0635\u0644 \u0628\u0640 ELM327");
                }
                case 2: {
                    WifiElmConnection connection = wifi;
                    if (connection.connected.get()) {
                        ElmStreamSession session = connection.streams;
                        if (session != null && session.isOpen()) {
                            ElmStreamSession current = connection.streams;
                            if (current == null) {
                                throw new IOException("\u062c\u0644\u0633\u0629 ELM327 \u063a\u064a\u0631 \u0645\u062a\u0627\u062d\u0629");
                            }
                            synchronized (connection.lock) {
                                return VehicleUtils.sendObdCommand(current, command, commandTimeoutMs, maxResponseWaitMs);
                            }
                        }
                    }
                    throw new IOException("\u063a\u064a\u0631 \u0645\u062a\u0635\u0644 \u0628\u0640 ELM327");
                }
                default:
                    throw new UnknownModeException();
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /** يعيد رمي أي استثناء كما هو دون التصريح به في توقيع الدالة */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at each call site and the cast is erased, so the
        // original throwable, checked or not, propagates unchanged; the return type only lets
        // callers write throw sneakyThrow(t).
        throw (T) thrown;
    }
}
