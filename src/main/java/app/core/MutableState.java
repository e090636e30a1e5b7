/*
 * Holds one shared value that setValue replaces under the instance lock, storing
 * ObdUtilKt.nullSymbol in place of null. A value equal to the current one (by Objects.equals) is
 * ignored. A real change advances the pendingUpdates counter, whose parity shows whether a setter
 * is still working through its update round.
 */
package app.core;

import java.util.Objects;
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

public final class MutableState {
    private volatile Object _state$volatile;
    /**
     * Even when idle and odd while a setter owns the update round. A concurrent change adds 2, so
     * the parity stays odd and the owner can see that the counter moved.
     */
    public int pendingUpdates;
    public static final AtomicReferenceFieldUpdater STATE_UPDATER = AtomicReferenceFieldUpdater.newUpdater(MutableState.class, Object.class, "_state$volatile");

    public MutableState(Object initialState) {
        this._state$volatile = initialState;
    }

    public final void setValue(Object value) {
        if (value == null) {
            value = ObdUtilKt.nullSymbol;
        }
        int sequence;
        synchronized (this) {
            AtomicReferenceFieldUpdater atomicReferenceFieldUpdater = STATE_UPDATER;
            if (Objects.equals(atomicReferenceFieldUpdater.get(this), value)) {
                return;
            }
            atomicReferenceFieldUpdater.set(this, value);
            sequence = this.pendingUpdates;
            // An odd sequence means another update is already in progress
            if ((sequence & 1) != 0) {
                sequence += 2;
                this.pendingUpdates = sequence;
                return;
            }
            sequence++;
            this.pendingUpdates = sequence;
        }
        // The owner leaves only after a pass where the counter is unchanged, and then makes it
        // even. For example, the owner sets 0 to 1, another setter bumps it to 3, the owner reads
        // 3 and retries, then sees 3 again and stores 4.
        while (true) {
            synchronized (this) {
                int current = this.pendingUpdates;
                if (current == sequence) {
                    sequence++;
                    this.pendingUpdates = sequence;
                    break;
                }
                sequence = current;
            }
        }
    }
}
