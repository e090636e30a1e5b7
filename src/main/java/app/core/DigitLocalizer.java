package app.core;

import android.os.Handler;
import android.os.Looper;

import androidx.emoji2.text.EmojiCompat;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Load state of the app's emoji metadata (EmojiCompat's own state): loadState 0 while loading, 1
 * loaded, 2 failed; the init callbacks wait in pendingCallbacks until the load ends.
 * callbacks and executor are the span factory and glyph checker the processor is built with.
 */
public final class DigitLocalizer {
    public final ReadWriteLock lock = new ReentrantReadWriteLock();
    public int loadState = 0;
    public final Collection<EmojiCompat.InitCallback> pendingCallbacks = new LinkedHashSet<>();
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public Object callbacks;
    public Object executor;

    /** Marks the load failed and tells the waiting callbacks on the main thread. */
    public void onError(Throwable error) {
        ArrayList<EmojiCompat.InitCallback> waiting = new ArrayList<>();
        this.lock.writeLock().lock();
        try {
            this.loadState = 2;
            waiting.addAll(this.pendingCallbacks);
            this.pendingCallbacks.clear();
        } finally {
            this.lock.writeLock().unlock();
        }
        this.mainHandler.post(new LoadStateDispatcher(waiting, this.loadState, error));
    }
}
