package app.core;

import android.util.Log;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * One ELM327 text stream (Bluetooth, BLE or TCP). A reader thread appends every received
 * character to buffer under lock; VehicleUtils.sendObdCommand writes to output and waits there
 * for the '>' prompt. isConnected and closer come from the transport.
 */
public final class ElmStreamSession {
    public final InputStream input;
    public final OutputStream output;
    public final StringBuilder buffer = new StringBuilder();
    public final Object lock = new Object();
    public final SpeechCallback isConnected;
    public final SpeechCallback closer;
    public final Thread reader;
    public volatile boolean closed;
    /** Set when the stream ended or failed: the adapter or the link is gone. */
    public volatile boolean ended;

    public ElmStreamSession(InputStream input, OutputStream output, SpeechCallback isConnected, SpeechCallback closer) {
        this.input = input;
        this.output = output;
        this.isConnected = isConnected;
        this.closer = closer;
        this.reader = new Thread(this::readLoop, "ElmSessionReader");
        this.reader.setDaemon(true);
        this.reader.start();
    }

    private void readLoop() {
        try {
            // Byte by byte: the BLE stream's bulk read waits for the whole buffer to fill.
            int b;
            while (!closed && (b = input.read()) >= 0) {
                if (b == 0) continue; // NUL bytes some adapters send between replies
                synchronized (lock) {
                    buffer.append((char) b);
                }
            }
        } catch (Throwable e) {
            if (!closed) Log.d("AmanOBD", "[ELM] reader ended: " + e.getMessage());
        }
        ended = true;
    }

    /** Open while not closed, the stream has not ended and the transport still reports a live link. */
    public boolean isOpen() {
        return !closed && !ended && Boolean.TRUE.equals(isConnected.invoke());
    }

    public void close() {
        if (closed) return;
        closed = true;
        try {
            closer.invoke();
        } catch (Throwable ignored) {
        }
        reader.interrupt();
    }
}
