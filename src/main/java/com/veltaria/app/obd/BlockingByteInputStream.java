/*
 * A byte queue between a producer thread, which calls append, and blocking readers. read waits
 * until a byte is queued or the stream is closed. Bytes queued before closeStream are still
 * drained before -1 is returned.
 */
package com.veltaria.app.obd;

import java.io.InputStream;
import java.util.ArrayDeque;

import app.core.Checks;

public final class BlockingByteInputStream extends InputStream {

    private final Object lock = new Object();
    private final ArrayDeque<Byte> queue = new ArrayDeque<>();
    private volatile boolean closed = false;

    @Override
    public int read(byte[] b, int off, int len) {
        // Blocks for each byte in turn, so it returns fewer than len bytes only when the stream
        // closes empty partway. With 3 bytes queued, a close and len 5, it returns 3, and the next
        // call returns -1.
        int first, i;
        Checks.checkParameterNotNull(b, "b");
        if (len == 0) return 0;
        first = read();
        if (first < 0) return -1;
        b[off] = (byte) first;
        for (i = 1; i < len; i++) {
            int r = read();
            if (r < 0) return i;
            b[off + i] = (byte) r;
        }
        return i;
    }

    public BlockingByteInputStream() {
        super();
    }
    @Override
    public int read() {
        int result;
        try {
            synchronized(this.lock) {
                while(true) {
                    if (this.queue.isEmpty() && !this.closed) {
                        // The 200 ms timed wait re-checks the conditions even if a notify is
                        // missed.
                        this.lock.wait(200L);

                    }else if (!this.queue.isEmpty()) {
                        // Masking with 255 maps a signed byte to 0–255, so a 0xFF byte is not
                        // mistaken for end of stream.
                        result = ((Number)this.queue.removeFirst()).byteValue() & 255;
                        return result;
                    } else {
                        result = -1;
                        return result;
                    }

                }
            }
        } catch (InterruptedException e) {
            // An interruption is rethrown unchecked, because read() declares no
            // InterruptedException.
            throw sneakyThrow(e);
        }

    }

    public final void append(byte[] data) {
        Checks.checkParameterNotNull(data, "data");
        synchronized(this.lock) {
            byte[] bytes = data;
            int count = data.length;

            for(int index = 0; index < count; ++index) {
                byte value = bytes[index];
                this.queue.addLast(value);
            }

            this.lock.notifyAll();
        }
    }

    public final void closeStream() {
        // The flag is set before taking the lock; the notify then wakes waiting readers, which
        // find the queue empty and closed and return -1.
        this.closed = true;
        synchronized(this.lock) {
            this.lock.notifyAll();
        }
    }

    // يرمي الاستثناء المفحوص دون إعلانه في توقيع read().
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
