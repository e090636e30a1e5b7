package app.core

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothSocket
import android.content.Context
import android.content.ContextWrapper
import android.content.pm.PackageManager
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.Log

import java.io.IOException
import java.net.SocketTimeoutException
import java.util.concurrent.atomic.AtomicBoolean

/**
 * BluetoothConnector — يُدير اتصال Bluetooth Classic مع OBD device
 *
 * مسؤوليته:
 * - فتح/إغلاق RFCOMM socket
 * - تحديد الأجهزة المسموح بها (OBD keywords)
 * - تقديم الـ streams للـ protocol layers
 * - كل IO على worker thread غير رئيسي
 */
class BluetoothConnector(wrapper: ContextWrapper) {

    @JvmField val appContext: Context = wrapper.applicationContext
    @JvmField val adapter: BluetoothAdapter? =
        appContext.getSystemService(BluetoothManager::class.java)?.adapter

    // الجلسة الفعّالة (socket + streams)
    @JvmField var session: ElmStreamSession? = null
    @JvmField var socket: BluetoothSocket? = null
    @JvmField var device: BluetoothDevice? = null
    @JvmField var workerThread: Thread? = null
    @Volatile private var connectingSocket: BluetoothSocket? = null
    private val mainHandler = Handler(Looper.getMainLooper())

    // أعلام داخلية
    // workerActive is the link's "connected" flag: set once the ELM327 handshake succeeded.
    @JvmField val workerActive = AtomicBoolean(false)
    @JvmField val abortRequested = AtomicBoolean(false)
    @JvmField val commandLock = Any()

    // ====== Utility ======

    fun runOnMainThread(task: SpeechCallback) {
        // Listener callbacks always reach the main thread: they run inline when already on it, and
        // are posted otherwise.
        if (Looper.myLooper() == Looper.getMainLooper()) task.invoke()
        else mainHandler.post(MainThreadRunnable(task, 1))
    }

    // ====== Session Management ======

    private fun useSocket(s: BluetoothSocket) {
        socket = s
        val ins = s.inputStream
        val out = s.outputStream
        // The session's liveness check and close are bound to this socket `s`, not the `socket`
        // field, so reassigning the field later does not redirect them.
        val sess = ElmStreamSession(ins, out, SocketStateTask(s, 0), SocketStateTask(s, 1))
        session = sess
    }

    fun closeSession() {
        session?.close()
        session = null
        // A failing close is ignored so teardown still finishes and the field is cleared either
        // way.
        try { socket?.close() } catch (_: IOException) {}
        socket = null
    }

    // ====== Worker Thread ======

    /**
     * نقطة الدخول الرئيسية للاتصال — تبدأ worker thread
     */
    fun connectDevice(device: BluetoothDevice, listener: ObdHandle) {
        // فحص الصلاحيات
        val required = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            arrayOf(Manifest.permission.BLUETOOTH_CONNECT)
        } else {
            arrayOf(Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN)
        }
        for (perm in required) {
            // The first missing permission reports an error and returns before any worker thread
            // starts.
            if (ObdUtils.getPermissionStatus(appContext, perm) !=
                PackageManager.PERMISSION_GRANTED) {
                runOnMainThread(
                    ConnectionCallbackError(listener, SecurityException("صلاحية BLUETOOTH_CONNECT غير ممنوحة"), 1)
                )
                return
            }
        }

        // شرط بديهي: Bluetooth مُفعّل
        val btAdapter = adapter
        if (btAdapter == null || !btAdapter.isEnabled) {
            runOnMainThread(ConnectionCallbackError(listener, IllegalStateException("Bluetooth غير مفعّل"), 1))
            return
        }

        // إلغاء و join للـ worker السابق
        workerThread?.let {
            // A live previous worker is cancelled, then waited on for up to 2000 ms. If it is
            // still running after that, the new connection goes ahead anyway.
            if (it.isAlive) {
                disconnect()
                it.join(2000)
            }
        }

        // Must be cleared after the `disconnect()` above, which sets it; otherwise `connectSocket`
        // would cancel the new attempt at once.
        abortRequested.set(false)
        this.device = device
        Log.d(TAG, "[Bluetooth] Worker → ${device.name} (${device.address})")

        // بدء worker thread: socket, then the ELM327 handshake, then the listener (WorkerRunnable 3)
        val worker = Thread(WorkerRunnable(this, device, listener, 3), "Elm327BluetoothWorker")
        worker.start()
        workerThread = worker
    }

    /**
     * قطع الاتصال الحالي
     */
    fun disconnect() {
        // The abort flag is set before the pending socket is closed. `connectSocket` then reports
        // a cancellation rather than a timeout or connect error when its join returns.
        abortRequested.set(true)
        workerActive.set(false)

        // قطع أي socket في مرحلة الاتصال
        connectingSocket?.let {
            try { it.close() } catch (_: IOException) {}
        }
        connectingSocket = null

        closeSession()
        workerThread?.interrupt()
        workerThread = null
        device = null
    }

    /**
     * فتح socket للجهاز: SPP UUID أولاً، ثم RFCOMM CH1 كبديل
     *
     * @throws IOException عند فشل الطريقتين
     */
    @Throws(IOException::class)
    fun connectDevice(device: BluetoothDevice) {
        // إيقاف discovery لتسريع الاتصال
        adapter?.cancelDiscovery()

        // Any earlier session is dropped before a new socket is opened, so at most one session
        // exists.
        closeSession()
        try {
            // --- محاولة SPP UUID ---
            Log.d(TAG, "[Bluetooth] محاولة SPP UUID")
            val sppSocket = device.createRfcommSocketToServiceRecord(ObdUuids.SPP)
            connectSocket(sppSocket, "SPP")
            useSocket(sppSocket)
        } catch (e: IOException) {
            // --- Fallback: RFCOMM CH1 ---
            Log.w(TAG, "[Bluetooth] SPP فشل: ${e.message}")
            closeSession()
            try {
                Log.d(TAG, "[Bluetooth] محاولة RFCOMM CH1")
                // `createRfcommSocket(int)` is reached by reflection. Any failure here, reflection
                // or connect, is rethrown as one IOException with `e2` as its cause.
                val method = device.javaClass.getMethod(
                    "createRfcommSocket",
                    Int::class.javaPrimitiveType
                )
                val channelSocket = method.invoke(device, 1) as BluetoothSocket
                connectSocket(channelSocket, "RFCOMM_CH1")
                useSocket(channelSocket)
            } catch (e2: Exception) {
                throw IOException("CONNECT_FAILED: SPP و RFCOMM CH1 فشلا", e2)
            }
        }
    }

    /**
     * محاولة اتصال socket واحد على thread منفصل مع timeout ثابت 15s
     *
     * @param btSocket socket للاتصال
     * @param label نوع الاتصال (لـ logging + error codes)
     * @throws IOException عند الإلغاء أو انتهاء المهلة أو فشل الاتصال
     */
    private fun connectSocket(
        btSocket: BluetoothSocket,
        label: String
    ) {
        if (abortRequested.get()) throw IOException("أُلغي الاتصال")

        // Written by the connect thread and read only after the join below; a timed-out attempt
        // throws before it is read.
        var connectError: IOException? = null
        connectingSocket = btSocket

        val connectThread = Thread({
            try {
                btSocket.connect()
            } catch (e: IOException) {
                connectError = e
            }
        }, "BtConnect-$label")

        connectThread.start()
        // Returns as soon as `connect()` finishes, or after 15000 ms at most.
        connectThread.join(15_000)

        when {
            // Abort is checked before the timeout, so a cancelled attempt reports cancellation
            // even while the connect thread is still blocked.
            abortRequested.get() -> {
                btSocket.close()
                connectingSocket = null
                throw IOException("أُلغي الاتصال")
            }
            connectThread.isAlive -> {
                btSocket.close()
                connectThread.interrupt()
                connectingSocket = null
                throw SocketTimeoutException("CONNECT_TIMEOUT ($label)")
            }
        }

        connectingSocket = null
        connectError?.let {
            try { btSocket.close() } catch (_: IOException) {}
            throw it
        }
        // Covers `connect()` returning without an exception while the socket still reports it is
        // not connected.
        if (!btSocket.isConnected) {
            btSocket.close()
            throw IOException("SOCKET_NOT_CONNECTED ($label)")
        }

        Log.i(TAG, "[Bluetooth] ✅ $label")
    }

    companion object {
        private const val TAG = "AmanOBD"

        // كلمات تظهر في أسماء محولات OBD
        @JvmField
        val ELM_NAME_PATTERNS: List<String> = listOf(
            "OBDII", "ELM327", "ELM", "OBD", "OBD2", "VGATE", "V-LINK",
            "KONNWEI", "ICAR", "SCAN", "V1.5", "OBDLINK", "STN", "CAR", "WIFI", "VLINK", "BLUEDRIVER", "VEEPEAK",
            "BAFX", "LELINK"
        )
    }
}
