/*
 * Carries a load result back to an ObdController, passing failures to the localizer's error
 * handler. On attach it stores the host, builds the controller's event handler and hands any
 * queued callbacks to the main handler.
 */
package app.core;

import android.os.Build;

import java.util.ArrayList;
import java.util.concurrent.locks.ReadWriteLock;

public final class ObdReadCallback extends AppUtils {
    public final ObdController controller;

    public ObdReadCallback(ObdController controller) {
        this.controller = controller;
    }

    @Override
    public final void onFailure(Throwable e) {
        this.controller.localizer.onError(e);
    }

    @Override
    public final void attachCallback(FragmentHost host) {
        controller.fragmentHost = host;
        // The emoji set depends on the platform: SDK 34 and newer use EmojiSetProvider, older
        // versions fall back to the consistency set.
        EventHandler handler = new EventHandler(controller.fragmentHost, controller.localizer.callbacks, controller.localizer.executor, Build.VERSION.SDK_INT >= 34 ? EmojiSetProvider.supportedEmojiSet() : ObdUtils.emojiConsistencySet());
        controller.eventHandler = handler;

        // Mark the load as finished and hand the waiting callbacks over to the main handler.
        ArrayList list = new ArrayList<>();
        ((ReadWriteLock) controller.localizer.lock).writeLock().lock();
        try {
            // State change and queue drain happen in one write-lock hold, so any reader taking the
            // same lock sees both or neither.
            controller.localizer.loadState = 1;
            list.addAll(controller.localizer.pendingCallbacks);
            controller.localizer.pendingCallbacks.clear();
        } finally {
            ((ReadWriteLock) controller.localizer.lock).writeLock().unlock();
        }
        // The callbacks are posted from a copied list after the lock is released, so none of them
        // runs while the lock is held.
        controller.localizer.mainHandler.post(new LoadStateDispatcher(list, controller.localizer.loadState, null));
    }
}
