/*
 * Opens a TCP link to a host and port, wraps its streams in an ElmStreamSession, and runs an
 * initialization step on that session. Only then does it mark itself connected and notify the
 * caller on the main thread. cancel may run on another thread; it shares one lock with connect's
 * checkpoints, so a cancel during a connect is caught at the next checkpoint and the partial link
 * is closed. Failures are IOExceptions whose messages begin with a code that errorCodeOf can map
 * back.
 */
package app.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.veltaria.app.obd.Elm327ForegroundService;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

public final class WifiElmConnection {
    public final Context appContext;
    /**
     * Once set by cancel it stays set, because nothing in this class clears it. Every later
     * connect then throws at its first check.
     */
    public final AtomicBoolean cancelled;
    public final AtomicBoolean connected;
    public final Handler mainHandler;
    /**
     * Orders the cancelled checks against socket publication and teardown, so cancel cannot slip
     * between a check and the step it guards.
     */
    public final Object lock;
    public Socket socket;
    public ElmStreamSession streams;
    public Thread workerThread;
    public String protocol;

    public WifiElmConnection(Elm327ForegroundService context) {
        this.appContext = context.getApplicationContext();
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.connected = new AtomicBoolean(false);
        this.cancelled = new AtomicBoolean(false);
        this.lock = new Object();
    }

    /**
     * Lower-cases the message and tests the substrings in order; the first match wins. For
     * example, "CONNECT_TIMEOUT (host:35000)" yields "CONNECT_TIMEOUT". An unmatched message, such
     * as "SOCKET_NOT_CONNECTED (…)", is returned unchanged, and a null message yields "IO_ERROR".
     */
    public static String errorCodeOf(Throwable throwable) {
        String message = throwable.getMessage();
        String lowerMessage = "";
        if (message != null) {
            lowerMessage = message.toLowerCase(Locale.ROOT);
            ObdUtils.checkNotNullExpression(lowerMessage, "toLowerCase(...)");
        }
        return StringUtils.contains(lowerMessage, "handshake_timeout", false) ? "HANDSHAKE_TIMEOUT" : StringUtils.contains(lowerMessage, "لا رد", false) ? "HANDSHAKE_TIMEOUT" : StringUtils.contains(lowerMessage, "connect_timeout", false) ? "CONNECT_TIMEOUT" : StringUtils.contains(lowerMessage, "connection_refused", false) ? "CONNECTION_REFUSED" : StringUtils.contains(lowerMessage, "ecu_no_response", false) ? "ECU_NO_RESPONSE" : StringUtils.contains(lowerMessage, "wifi_no_adapter", false) ? "WIFI_NO_ADAPTER" : throwable.getMessage() != null ? throwable.getMessage() : "IO_ERROR";
    }

    /**
     * Closes the session before the socket, ignores socket close errors, and nulls both fields, so
     * calling it again does nothing.
     */
    public final void closeConnection() {
        ElmStreamSession session = this.streams;
        if (session != null) {
            session.close();
        }
        this.streams = null;
        try {
            Socket socket = this.socket;
            if (socket != null) {
                socket.close();
            }
        } catch (IOException ignored) {
        }
        this.socket = null;
    }

    /**
     * The flags and the teardown sit under the lock, so a connect that has passed a checkpoint
     * sees the cancel at its next one. The worker interrupt happens outside the lock.
     */
    public final void cancel() {
        synchronized (this.lock) {
            this.cancelled.set(true);
            this.connected.set(false);
            closeConnection();
        }
        Thread thread = this.workerThread;
        if (thread != null) {
            thread.interrupt();
        }
        this.workerThread = null;
        this.protocol = null;
    }

    /**
     * Closes any previous link first, then connects with a 12000 ms timeout.
     */
    public final void connect(int port, String host, String protocol, ObdHandle callback) throws IOException, InterruptedException {
        if (this.cancelled.get()) {
            throw new IOException("أُلغي الاتصال");
        }
        closeConnection();
        Socket socket = new Socket();
        socket.setTcpNoDelay(true);
        socket.setKeepAlive(true);
        try {
            socket.connect(new InetSocketAddress(host, port), 12000);
        } catch (SocketTimeoutException timeout) {
            socket.close();
            throw new IOException("CONNECT_TIMEOUT (" + host + ":" + port + ")");
        } catch (IOException e) {
            socket.close();
            String message = e.getMessage();
            String lowerMessage = "";
            if (message != null) {
                lowerMessage = message.toLowerCase(Locale.ROOT);
                ObdUtils.checkNotNullExpression(lowerMessage, "toLowerCase(...)");
            }
            if (StringUtils.contains(lowerMessage, "refused", false) || StringUtils.contains(lowerMessage, "failed to connect", false)) {
                throw new IOException("CONNECTION_REFUSED (" + host + ":" + port + ")", e);
            }
            throw new IOException("IO_ERROR (" + host + ":" + port + "): " + e.getMessage(), e);
        }
        if (!socket.isConnected()) {
            socket.close();
            throw new IOException("SOCKET_NOT_CONNECTED (" + host + ":" + port + ")");
        }
        // A cancel that ran during the blocking connect could not see this socket yet, so the
        // socket is closed here rather than published.
        synchronized (this.lock) {
            if (this.cancelled.get()) {
                socket.close();
                throw new IOException("أُلغي الاتصال");
            }
            this.socket = socket;
        }
        InputStream inputStream = socket.getInputStream();
        ObdUtils.checkNotNullExpression(inputStream, "getInputStream(...)");
        OutputStream outputStream = socket.getOutputStream();
        ObdUtils.checkNotNullExpression(outputStream, "getOutputStream(...)");
        this.streams = new ElmStreamSession(inputStream, outputStream, new SocketProbe(socket, 0), new SocketProbe(socket, 1));
        Log.i("AmanOBD", "[WiFi] ✅ TCP " + host + ":" + port);
        this.protocol = protocol;
        ElmStreamSession session = this.streams;
        if (session == null) {
            throw new IOException("جلسة ELM327 غير متاحة");
        }
        Object sharedLock = NotificationTextStyle.lock;
        Context context = this.appContext;
        ObdUtils.checkNotNullExpression(context, "appContext");
        // The initialization step runs on the session before the link counts as connected. If it
        // throws, the exception leaves connect and connected stays false.
        new NotificationTextStyle(context, new NotificationTextStyle(this, 10, callback)).initialize(session);
        // Checks for cancel a second time, because initialization can take a while.
        synchronized (this.lock) {
            if (this.cancelled.get()) {
                closeConnection();
                throw new IOException("أُلغي الاتصال");
            }
            this.connected.set(true);
        }
        Log.i("AmanOBD", "[WiFi] ✅ اتصال مكتمل — " + protocol);
        // The callback runs only after connected is true.
        runOnMainThread(new ObdTaskRunner(callback, 7, this));
    }

    /**
     * Runs the callback inline when already on the main looper and posts it otherwise, so a
     * connect called on the main thread notifies before it returns.
     */
    public final void runOnMainThread(SpeechCallback speechCallback) {
        if (ObdUtils.equalsNullSafe(Looper.myLooper(), Looper.getMainLooper())) {
            speechCallback.invoke();
        } else {
            this.mainHandler.post(new MainThreadRunnable(speechCallback, 2));
        }
    }
}
