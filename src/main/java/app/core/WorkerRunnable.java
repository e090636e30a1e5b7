/*
 * Background task that runs one of several jobs chosen by taskId, casting receiver, argument and
 * argument2 to different types in each branch. The branches send a compatibility report, open BLE,
 * classic Bluetooth and Wi-Fi connections, stop a BLE scan, connect a Bluetooth socket, publish
 * app state, load a font configuration, and dispatch car-app host calls. The connection branches
 * post start and result objects through the connection's runOnMainThread. On failure they reset
 * its flag, close it, and post an IOException result. Any taskId other than 0 to 8 takes the final
 * host-response branch.
 */
package app.core;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.bluetooth.le.BluetoothLeScanner;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.car.app.IOnDoneCallback;

import com.veltaria.app.obd.Elm327BleClient;
import com.veltaria.app.obd.BlockingByteInputStream;
import com.veltaria.app.obd.BleCommandRelay;
import com.veltaria.app.obd.Elm327ForegroundService;
import com.veltaria.app.obd.GattStreamStarter;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;
import kotlin.Result.Failure;

public final class WorkerRunnable implements Runnable {

    /**
     * Selects the branch in run; the runtime types of receiver, argument and argument2 depend on
     * it, so a mismatched constructor call fails with ClassCastException when run executes.
     */
    public final int taskId;
    public final Object receiver;
    public final Object argument;
    public final Object argument2;

    public WorkerRunnable(
        Object receiver,
        Object argument,
        Object argument2,
        int taskId
    ) {
        this.taskId = taskId;
        this.receiver = receiver;
        this.argument = argument;
        this.argument2 = argument2;
    }

    @Override
    public final void run() {
        switch (taskId) {
                case 0:
                {
                    // Receiver is the report JSON, argument the preferences to stamp, and
                    // argument2 the vehicle profile whose name goes into the success log.
                    JSONObject json = (JSONObject) receiver;
                    SharedPreferences prefs = (SharedPreferences) argument;
                    VehicleInfo profile = (VehicleInfo) argument2;
                    Object o;
                    try {
                        String s = json.toString();
                        ObdUtils.checkNotNullExpression(
                            s,
                            "toString(...)"
                        );
                        ObdUtilKt.sendCompatibilityReport(s);
                        // The upload time is stored only after sendCompatibilityReport returns
                        // without throwing, so a failed send leaves the previous last_upload_ms
                        // unchanged.
                        prefs
                            .edit()
                            .putLong(
                                "last_upload_ms",
                                System.currentTimeMillis()
                            )
                            .apply();
                        o = Integer.valueOf(
                            Log.i(
                                "CompatReport",
                                "✅ تقرير توافق — ".concat(profile.name)
                            )
                        );
                    } catch (Throwable error) {
                        // Every failure inside the try, including the null check on the JSON text,
                        // is captured as a Result failure and then only logged at debug level;
                        // nothing from the try escapes run.
                        o = new Failure(error);
                    }
                    Throwable uploadError = ResultValue.exceptionOrNull(
                        o
                    );
                    if (uploadError != null) {
                        Log.d(
                            "CompatReport",
                            "تخطي رفع التقرير: " +
                                uploadError.getMessage()
                        );
                    }
                    break;
                }
                case 1:
                {
                    // Receiver is the BLE client, argument the device, and argument2 the handle
                    // that receives the start and result objects.
                    Elm327BleClient client = (Elm327BleClient) receiver;
                    BluetoothDevice device = (BluetoothDevice) argument;
                    ObdHandle handle = (ObdHandle) argument2;
                    try {
                        // Elm327Action(handle, 0) is queued on the main thread before the blocking
                        // openGatt call, so it is posted even when opening then fails.
                        client.runOnMainThread(
                            new Elm327Action(
                                handle,
                                0
                            )
                        );
                        client.openGatt(
                            device
                        );
                        ElmStreamSession session = client.session;
                        // openGatt is expected to leave a session on the client; without one,
                        // initialization cannot run, so a missing session is treated as a
                        // connection failure.
                        if (session == null) {
                            throw new IOException(
                                "جلسة BLE غير متاحة"
                            );
                        }
                        Context context = client.context;
                        ObdUtils.checkNotNullExpression(
                            context,
                            "appContext"
                        );
                        BleCommandRelay
                            initCallback =
                            new BleCommandRelay(
                                client,
                                handle
                            );
                        // Initialization runs on the session with a BleCommandRelay built from the
                        // client and handle; connected is set only after it returns.
                        new NotificationTextStyle(
                            context,
                            initCallback
                        ).initialize(
                            session
                        );
                        // connected is raised before the RX stream check; if the stream is
                        // missing, the catch below lowers it again.
                        client.connected.set(
                            true
                        );
                        Log.i(
                            "AmanOBD",
                            "[BLE] ✅ اتصال مكتمل"
                        );
                        BlockingByteInputStream
                            rxStream =
                            client.inputStream;
                        if (
                            rxStream == null
                        ) {
                            throw new IOException(
                                "BLE_RX_STREAM_MISSING"
                            );
                        }
                        // GattStreamStarter receives the handle, the RX stream and the client, and
                        // is run on the main thread as the last step of a successful connection.
                        client.runOnMainThread(
                            new GattStreamStarter(
                                handle,
                                rxStream,
                                client
                            )
                        );
                    } catch (Throwable error) {
                        // On any failure, the client is marked disconnected and closed before the
                        // error is reported. A null message is replaced by the exception's simple
                        // class name; for example, a bare NullPointerException is reported as
                        // "NullPointerException".
                        client.connected.set(
                            false
                        );
                        client.close();
                        String message = error.getMessage();
                        if (message == null) {
                            message = error.getClass().getSimpleName();
                        }
                        Log.e(
                            "AmanOBD",
                            "[BLE] ❌ " + message,
                            error
                        );
                        IOException failure = new IOException(
                            message,
                            error
                        );
                        // The original error is kept as the cause of the IOException posted in
                        // ConnectionCallbackError with third argument 0; the classic Bluetooth
                        // branch passes 1.
                        client.runOnMainThread(
                            new ConnectionCallbackError(
                                handle,
                                failure,
                                0
                            )
                        );
                    }
                    break;
                }
                case 2:
                {
                    BluetoothLeScanner bluetoothLeScanner =
                        (BluetoothLeScanner) receiver;
                    // Exceptions from stopScan are ignored so that argument2's invoke always runs
                    // afterwards.
                    BleScanCallback scanCallback = (BleScanCallback) argument;
                    try {
                        bluetoothLeScanner.stopScan(
                            scanCallback
                        );
                    } catch (Exception ignored) {}
                    ((BluetoothDeviceScanner) argument2).invoke();
                    break;
                }
                case 3:
                {
                    // Follows the same order as the BLE branch, but through BluetoothConnector. It
                    // posts Elm327Action(handle, 2), calls connectDevice, checks the session,
                    // initializes it, and sets workerActive. Finally it posts
                    // ObdTaskRunner(handle, 2, connector).
                    BluetoothConnector connector =
                        (BluetoothConnector) receiver;
                    BluetoothDevice device = (BluetoothDevice) argument;
                    ObdHandle handle = (ObdHandle) argument2;
                    try {
                        connector.runOnMainThread(
                            new Elm327Action(
                                handle,
                                2
                            )
                        );
                        connector.connectDevice(
                            device
                        );
                        ElmStreamSession session = connector.session;
                        if (session == null) {
                            throw new IOException(
                                "جلسة ELM327 غير متاحة"
                            );
                        }
                        Context context = connector.appContext;
                        ObdUtils.checkNotNullExpression(
                            context,
                            "appContext"
                        );
                        NotificationTextStyle
                            initCallback =
                            new NotificationTextStyle(
                                connector,
                                8,
                                handle
                            );
                        new NotificationTextStyle(
                            context,
                            initCallback
                        ).initialize(
                            session
                        );
                        connector.workerActive.set(true);
                        Log.i(
                            "AmanOBD",
                            "[Bluetooth] ✅ اتصال مكتمل"
                        );
                        connector.runOnMainThread(
                            new ObdTaskRunner(
                                handle,
                                2,
                                connector
                            )
                        );
                    } catch (Throwable error) {
                        // workerActive is lowered and the session closed before any classification
                        // or reporting, the same order as in the BLE branch.
                        connector.workerActive.set(false);
                        connector.closeSession();
                        String message2;
                        // Only IOExceptions, which include SocketTimeoutException, are classified;
                        // other errors report their message, or their simple class name when the
                        // message is null.
                        if (error instanceof IOException) {
                            // The checks run on the lowercased message in a fixed order, and the
                            // first match wins. The handshake markers come first, then
                            // SocketTimeoutException or connect_timeout, then connect_failed, and
                            // IO_ERROR otherwise. For example, "Connect_Timeout after 8s" contains
                            // connect_timeout once lowercased and is reported as "[Worker]
                            // CONNECT_TIMEOUT: Connect_Timeout after 8s" with the original casing.
                            // A message containing both handshake_timeout and connect_failed
                            // yields HANDSHAKE_TIMEOUT.
                            String lowerCase = new String();
                            String rawMessage = error.getMessage();
                            if (rawMessage != null) {
                                lowerCase =
                                    rawMessage.toLowerCase(
                                        Locale.ROOT
                                    );
                                ObdUtils.checkNotNullExpression(
                                    lowerCase,
                                    "toLowerCase(...)"
                                );
                            }
                            // Classify the I/O failure by its message
                            String reason =
                                StringUtils.contains(
                                        lowerCase,
                                        "handshake_timeout",
                                        false
                                    )
                                    ||
                                        StringUtils.contains(
                                            lowerCase,
                                            "لا رد",
                                            false
                                        )
                                    ? "HANDSHAKE_TIMEOUT"
                                    : error instanceof SocketTimeoutException ||
                                        StringUtils.contains(
                                            lowerCase,
                                            "connect_timeout",
                                            false
                                        )
                                    ? "CONNECT_TIMEOUT"
                                    : StringUtils.contains(
                                        lowerCase,
                                        "connect_failed",
                                        false
                                    )
                                    ? "CONNECT_FAILED"
                                    : "IO_ERROR";
                            message2 =
                                "[Worker] " +
                                reason +
                                ": " +
                                error.getMessage();
                        } else {
                            message2 = error.getMessage();
                            if (message2 == null) {
                                message2 =
                                    error.getClass().getSimpleName();
                            }
                        }
                        Log.e(
                            "AmanOBD",
                            "[Bluetooth] ❌ " + message2,
                            error
                        );
                        IOException failure = new IOException(
                            message2,
                            error
                        );
                        // The failure is posted in ConnectionCallbackError with third argument 1,
                        // where the BLE branch uses 0.
                        connector.runOnMainThread(
                            new ConnectionCallbackError(
                                handle,
                                failure,
                                1
                            )
                        );
                    }
                    break;
                }
                case 4:
                {
                    BluetoothConnector bluetoothConnector =
                        (BluetoothConnector) receiver;
                    // Receiver is the connector, argument the socket, and argument2 a ValueHolder
                    // that receives a connect IOException.
                    BluetoothSocket socket = (BluetoothSocket) argument;
                    try {
                        // The abort flag is checked once, before the blocking connect, and an
                        // abort requested later does not interrupt the call here. An IOException
                        // from connect is stored in argument2's ValueHolder instead of being
                        // thrown, and other exceptions propagate. When connect is skipped, the
                        // holder is left untouched.
                        if (
                            !bluetoothConnector.abortRequested.get()
                        ) {
                            socket.connect();
                        }
                    } catch (IOException e) {
                        ((ValueHolder) argument2).value =
                            e;
                    }
                    break;
                }
                case 5:
                {
                    Elm327ForegroundService instance =
                        Elm327ForegroundService.instance;
                    // Both AppSettings states are set before startStartupHealthBrief is called
                    // with the service from argument2, the same list, and true.
                    List list = (List) receiver;
                    AppSettings.listState.setValue(list);
                    Object value = argument;
                    AppSettings.valueState.setValue((java.util.Map) value);
                    PipaPrefs.startStartupHealthBrief(
                        (Elm327ForegroundService) argument2,
                        list,
                        true
                    );
                    break;
                }
                case 6:
                {
                    // lastError starts as WIFI_NO_ADAPTER, so an empty candidate list still
                    // produces a failure report with that error; each failed attempt then replaces
                    // it.
                    Throwable lastError = new IOException(
                        "WIFI_NO_ADAPTER"
                    );
                    ObdHandle handle = (ObdHandle) argument2;
                    // Elm327Action(handle, 3) is posted before any address is tried.
                    Elm327Action startAction = new Elm327Action(handle, 3);
                    WifiElmConnection connection =
                        (WifiElmConnection) receiver;
                    connection.runOnMainThread(
                        startAction
                    );
                    ArrayList<WifiEndpoint> candidates =
                        (ArrayList<WifiEndpoint>) argument;
                    Iterator<WifiEndpoint> iterator =
                        candidates.iterator();
                    int tryCount = 0;
                    AtomicBoolean cancelled;
                    // Try each candidate address until one connects or the attempt is cancelled
                    while (true) {
                        // The cancelled flag is checked after taking the next candidate, so a
                        // cancellation stops the loop before that candidate is tried. tryCount
                        // numbers each attempt against candidates.size(); for example, the second
                        // of three is logged as "2/3".
                        boolean hasNext = iterator.hasNext();
                        cancelled = connection.cancelled;
                        if (!hasNext) {
                            break;
                        }
                        tryCount++;
                        WifiEndpoint candidate = iterator.next();
                        if (cancelled.get()) {
                            break;
                        }
                        String ip = candidate.host;
                        int port = candidate.port;
                        String endpoint = WifiEndpoints.formatAddress(
                            port,
                            ip
                        );
                        Log.d(
                            "AmanOBD",
                            "[WiFi] محاولة " +
                                tryCount +
                                "/" +
                                candidates.size() +
                                " → " +
                                endpoint
                        );
                        try {
                            // A successful connect returns from run immediately and skips the
                            // failure report. Each failed connect closes the connection, clears
                            // connected and drops the protocol before the next candidate is tried.
                            connection.connect(
                                port,
                                ip,
                                endpoint,
                                handle
                            );
                            return;
                        } catch (Throwable e) {
                            lastError = e;
                            connection.closeConnection();
                            connection.connected.set(
                                false
                            );
                            connection.protocol = null;
                        }
                    }
                    // A cancelled attempt ends without a report. Otherwise, the last error is
                    // turned into a code by errorCodeOf and posted through ObdTaskRunner(handle,
                    // 6, failure); when all three of three candidates fail, that is the third
                    // candidate's error.
                    if (!cancelled.get()) {
                        String errorCode =
                            WifiElmConnection.errorCodeOf(
                                lastError
                            );
                        Log.e(
                            "AmanOBD",
                            "[WiFi] ❌ فشل كل العناوين — ".concat(
                                errorCode
                            ),
                            lastError
                        );
                        IOException failure =
                            new IOException(
                                errorCode,
                                lastError
                            );
                        connection.runOnMainThread(
                            new ObdTaskRunner(
                                handle,
                                6,
                                failure
                            )
                        );
                    }
                    break;
                }
                case 7:
                {
                    // Receiver is the handle whose target serves as the Context, argument the
                    // callback told of failures, and argument2 the executor given to the font
                    // loader.
                    ObdHandle handle = (ObdHandle) receiver;
                    AppUtils utils = (AppUtils) argument;
                    ThreadPoolExecutor subThreadExecutor =
                        (ThreadPoolExecutor) argument2;
                    // getClass throws NullPointerException when handle is null, and it sits before
                    // the try, so that case never reaches utils.onFailure.
                    handle.getClass();
                    try {
                        OrientationHelperBase
                            config =
                            AccessService.createFontConfig(
                                (Context) handle.target
                            );
                        if (
                            config == null
                        ) {
                            throw new RuntimeException(
                                "EmojiCompat font provider not available on this device."
                            );
                        }
                        // The loader's executor is replaced under its lock before load is called,
                        // so subThreadExecutor is in place when loading starts; the bridge gets
                        // the same utils and executor.
                        FontRepoLoader fontLoader =
                            (FontRepoLoader) (RepoLoader) config.loader;
                        synchronized (fontLoader.lock) {
                            fontLoader.executor = subThreadExecutor;
                        }
                        ((RepoLoader) config.loader).load(
                            new LoaderCallbackBridge(utils, subThreadExecutor)
                        );
                    } catch (Throwable error) {
                        // On any failure, including a null config, the callback is told and the
                        // executor is shut down.
                        utils.onFailure(error);
                        subThreadExecutor.shutdown();
                    }
                    break;
                }
                case 8:
                {
                    // Receiver is a Lifecycle that may be null, argument the value supplier, and
                    // argument2 a name used only in the error log.
                    ValueSupplier valueSupplier =
                        (ValueSupplier) argument;
                    androidx.lifecycle.Lifecycle lifecycle =
                        (androidx.lifecycle.Lifecycle) receiver;
                    try {
                        // The supplier runs only when the lifecycle is at least CREATED; a null
                        // lifecycle, or a state such as INITIALIZED or DESTROYED, only logs a
                        // warning.
                        if (
                            lifecycle != null &&
                            lifecycle
                                .getCurrentState().compareTo(androidx.lifecycle.Lifecycle.State.CREATED) >=
                                0
                        ) {
                            valueSupplier.getValue();
                            break;
                        } else {
                            Log.w(
                                "CarApp.Dispatch",
                                "Lifecycle is not at least created when dispatching " +
                                    valueSupplier
                            );
                            break;
                        }
                    } catch (NamedError e) {
                        // Only NamedError is caught here; other exceptions from the supplier
                        // propagate out of run. Every path in this case ends in break, so it never
                        // falls into the default branch.
                        Log.e(
                            "CarApp.Dispatch",
                            "Serialization failure in ".concat(
                                (String) argument2
                            ),
                            e
                        );
                        break;
                    }
                }
                default:
                {
                    // Receiver is the host's done callback, argument the event name, and argument2
                    // the supplier whose value is sent back as the success response.
                    IOnDoneCallback doneCallback =
                        (IOnDoneCallback) receiver;
                    String event = (String) argument;
                    ValueSupplier valueSupplier2 =
                        (ValueSupplier) argument2;
                    try {
                        androidx.car.app.utils.RemoteUtils.sendSuccessResponseToHost(
                            doneCallback,
                            event,
                            valueSupplier2.getValue()
                        );
                        return;
                    } catch (RuntimeException e) {
                        // A RuntimeException, including one thrown while sending the success
                        // response, is reported to the host as a failure and then rethrown
                        // wrapped, so it still escapes run. A NamedError is reported the same way
                        // but not rethrown.
                        androidx.car.app.utils.RemoteUtils.sendFailureResponseToHost(
                            doneCallback,
                            event,
                            e
                        );
                        throw new RuntimeException(e);
                    } catch (NamedError e2) {
                        androidx.car.app.utils.RemoteUtils.sendFailureResponseToHost(
                            doneCallback,
                            event,
                            e2
                        );
                        return;
                    }
                }
            }
    }
}
