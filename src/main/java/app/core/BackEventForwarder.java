package app.core;

import java.util.ListIterator;

/**
 * Predictive back gesture events for a BackPressDispatcher. Kind 0, the gesture start, makes the
 * last enabled callback the current one, which the press then goes to; kind 1, progress, has
 * nothing to update because the callbacks do not animate.
 */
public final class BackEventForwarder implements Transformer {
    public final BackPressDispatcher dispatcher;
    public final int kind;

    public BackEventForwarder(BackPressDispatcher dispatcher, int kind) {
        this.dispatcher = dispatcher;
        this.kind = kind;
    }

    @Override
    public Object transform(Object backEvent) {
        if (this.kind == 0) {
            BackPressCallback enabledCallback = null;
            ListIterator iterator = this.dispatcher.callbacks.listIterator(this.dispatcher.callbacks.size());
            while (iterator.hasPrevious()) {
                BackPressCallback callback = (BackPressCallback) iterator.previous();
                if (callback.enabled) {
                    enabledCallback = callback;
                    break;
                }
            }
            this.dispatcher.currentCallback = enabledCallback;
        }
        return UnitObject.INSTANCE;
    }
}
