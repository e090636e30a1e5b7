/*
 * Reports an emoji load's outcome to a fixed set of init callbacks, in list order. State 1 calls
 * onInitialized on each callback, and any other state calls onFailed with the stored error, which
 * may be null.
 */
package app.core;

import androidx.emoji2.text.EmojiCompat;

import java.util.ArrayList;
import java.util.Collection;

/** Tells init callbacks the load result: onInitialized for state 1, onFailed otherwise. */
public final class LoadStateDispatcher implements Runnable {
    public final ArrayList<EmojiCompat.InitCallback> callbacks;
    public final int loadState;
    public final Throwable error;

    public LoadStateDispatcher(Collection<EmojiCompat.InitCallback> callbacks, int loadState, Throwable error) {
        // Copying means callbacks added to or removed from the source after construction don't
        // change who gets told.
        this.callbacks = new ArrayList<>(callbacks);
        this.loadState = loadState;
        this.error = error;
    }

    @Override
    public void run() {
        int size = this.callbacks.size();
        for (int i = 0; i < size; i++) {
            if (this.loadState == 1) {
                this.callbacks.get(i).onInitialized();
            } else {
                this.callbacks.get(i).onFailed(this.error);
            }
        }
    }
}
