/*
 * Writer that collects characters and sends each completed line to Log.d under the tag
 * FragmentManager. A newline ends the line without being logged, and flush or close emits any
 * unfinished text.
 */
package app.core;

import android.util.Log;

import java.io.Writer;

public final class FragmentLogWriter extends Writer {
    public final StringBuilder buffer = new StringBuilder(128);
    public final String tag;

    public FragmentLogWriter() {
        this.tag = "FragmentManager";
    }

    public final void flushBuffer() {
        StringBuilder sb = this.buffer;
        // Empty buffers are not logged, so blank lines and repeated flushes produce no output.
        if (sb.length() > 0) {
            Log.d(this.tag, sb.toString());
            sb.delete(0, sb.length());
        }
    }

    @Override
    public final void close() {
        flushBuffer();
    }

    @Override
    public final void flush() {
        flushBuffer();
    }

    @Override
    public final void write(char[] cArr, int i, int i2) {
        for (int i3 = 0; i3 < i2; i3++) {
            char c = cArr[i + i3];
            StringBuilder sb = this.buffer;
            if (c == '\n') {
                flushBuffer();
            } else {
                sb.append(c);
            }
        }
    }
}
