/*
 * Wraps a Bluetooth Low Energy link to an ELM327-style adapter as a blocking byte stream plus a
 * chunked writer. openGatt connects over LE, hands a callback the shared latch, error holder, this
 * client and a fresh BlockingByteInputStream, then waits until the callback reports success or
 * failure. Outgoing bytes go through writeBytes to the stored write characteristic, and close
 * tears down the session, stream and GATT handle in that order. The gatt, writeCharacteristic,
 * inputStream and session fields are the state the callback and these methods share.
 */
package com.veltaria.app.obd;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import app.core.ElmStreamSession;
import app.core.MainThreadRunnable;
import app.core.ObdUtils;
import app.core.SpeechCallback;
import app.core.ValueHolder;

public final class Elm327BleClient {

    /**
     * Zero; it sets the initial value of connected and is the starting offset in writeBytes.
     */
    public static final int INITIAL_STATE = 0;
    public final Context context;
    public final Handler mainHandler;
    public final BluetoothAdapter bluetoothAdapter;

    /**
     * Starts false, because INITIAL_STATE != 0 evaluates to false.
     */
    public final AtomicBoolean connected = new AtomicBoolean(INITIAL_STATE != 0);
    public final AtomicBoolean closing = new AtomicBoolean(false);
    public final Object lock = new Object();

    public BluetoothGatt gatt;
    public BluetoothGattCharacteristic writeCharacteristic;
    public BlockingByteInputStream inputStream;
    public volatile String statusMessage;
    public ElmStreamSession session;
    public Thread workerThread;
    public volatile String deviceAddress;

    static {
        new Elm327BleClientCompanion(null);
    }

    /**
     * Keeps the application context taken from the wrapper, plus a handler bound to the main
     * looper for runOnMainThread.
     */
    public Elm327BleClient(ContextWrapper contextWrapper) {
        this.context = contextWrapper.getApplicationContext();
        this.mainHandler = new Handler(Looper.getMainLooper());
        BluetoothManager bluetoothManager = (BluetoothManager) this.context.getSystemService(BluetoothManager.class);
        // Left null when the system returns no BluetoothManager, so callers must allow for a null
        // adapter.
        this.bluetoothAdapter = bluetoothManager == null ? null : bluetoothManager.getAdapter();
    }

    /**
     * Blocks the calling thread for up to 20 seconds, so it must not run on the main thread. It
     * returns normally only when the callback released the latch, stored no error and a session
     * exists.
     */
    public final void openGatt(final BluetoothDevice bluetoothDevice) throws IOException, InterruptedException {
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        final ValueHolder valueHolder = new ValueHolder();
        BlockingByteInputStream chunkInputStream = new BlockingByteInputStream();
        // Assigned before connecting so that the callback and close() work on the same stream
        // instance.
        inputStream = chunkInputStream;
        BleGattCallback gattCallback = new BleGattCallback(valueHolder, countDownLatch, this, chunkInputStream);
        // The last argument 2 selects the LE transport, and autoConnect is false, so this is a
        // direct connection attempt.
        gatt = bluetoothDevice.connectGatt(this.context, false, gattCallback, 2);
        // The latch is handed only to the callback, so only the callback can release it; if it
        // never does within 20000 ms, the attempt fails with a timeout.
        if (!countDownLatch.await(20000L, TimeUnit.MILLISECONDS)) {
            throw new IOException("BLE_CONNECT_TIMEOUT");
        }
        // The callback reports a failure by putting a Throwable in the holder; it is wrapped so
        // callers see only IOException.
        Throwable th = (Throwable) valueHolder.value;
        if (th != null) {
            throw new IOException(th.getMessage(), th);
        }
        // The callback received this client, so success also requires session to be set by the
        // time the latch was released.
        if (this.session == null) {
            throw new IOException("BLE_SESSION_FAILED");
        }
    }

    /**
     * Runs the callback inline when already on the main looper, which keeps it synchronous there;
     * otherwise it posts it through the handler and returns at once.
     */
    public final void runOnMainThread(final SpeechCallback speechCallback) {
        if (ObdUtils.equalsNullSafe(Looper.myLooper(), Looper.getMainLooper())) {
            speechCallback.invoke();
        } else {
            this.mainHandler.post(new MainThreadRunnable(speechCallback, 0));
        }
    }

    /**
     * Fails with an IOException if the GATT handle or write characteristic is not yet set, which
     * is the case before openGatt succeeds or after close().
     */
    public final void writeBytes(byte[] payload) {
        try {
            BluetoothGatt bluetoothGatt = this.gatt;
            if (bluetoothGatt == null) {
                throw new IOException("GATT غير متصل");
            }
            BluetoothGattCharacteristic bluetoothGattCharacteristic = this.writeCharacteristic;
            if (bluetoothGattCharacteristic == null) {
                throw new IOException("خاصية الكتابة غير متاحة");
            }
            // Sends the payload in chunks of at most 20 bytes.
            int i = INITIAL_STATE;
            while (i < payload.length) {
                // Example: a 45-byte payload is sent as slices [0,20), [20,40) and [40,45), so
                // three writes.
                int min = Math.min(i + 20, payload.length);
                byte[] payloadSlice = Arrays.copyOfRange(payload, i, min);
                ObdUtils.checkNotNullExpression(payloadSlice, "copyOfRange(...)");
                bluetoothGattCharacteristic.setValue(payloadSlice);
                // Write without response when the characteristic supports it, otherwise the default write type.
                bluetoothGattCharacteristic.setWriteType((bluetoothGattCharacteristic.getProperties() & 4) != 0 ? 1 : 2);
                if (!bluetoothGatt.writeCharacteristic(bluetoothGattCharacteristic)) {
                    throw new IOException("BLE_WRITE_FAILED");
                }
                // Waits 15 ms after each chunk before the next one, so the 45-byte example takes
                // at least 45 ms.
                Thread.sleep(15L);
                i = min;
            }
        } catch (Throwable throwable) {
            // IOException and InterruptedException from the loop leave this method undeclared and
            // unwrapped.
            throw sneakyThrow(throwable);
        }
    }

    // Rethrows any throwable, checked or not, without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Closes in order: session, then stream, then GATT. Every field is nulled, so a second call
     * does nothing except re-clear them.
     */
    public final void close() {
        ElmStreamSession currentSession = this.session;
        if (currentSession != null) {
            currentSession.close();
        }
        this.session = null;
        BlockingByteInputStream blockingByteInputStream = this.inputStream;
        if (blockingByteInputStream != null) {
            blockingByteInputStream.closeStream();
        }
        this.inputStream = null;
        this.writeCharacteristic = null;
        // Errors from closing GATT are ignored, so gatt is still cleared below.
        try {
            BluetoothGatt bluetoothGatt = this.gatt;
            if (bluetoothGatt != null) {
                bluetoothGatt.close();
            }
        } catch (Exception ignored) {
        }
        this.gatt = null;
    }
}
