/*
 * Wraps a Throwable with an int flag, starting at 0, that is changed atomically through the static
 * updater.
 */
package app.core;

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;

public final class HandledThrowable {
    public final Throwable cause;
    private volatile int _handled$volatile = 0;
    /**
     * The updater finds the field by its name string, so renaming _handled$volatile makes class
     * initialization fail.
     */
    public static final AtomicIntegerFieldUpdater handledUpdater = AtomicIntegerFieldUpdater.newUpdater(HandledThrowable.class, "_handled$volatile");

    public HandledThrowable(Throwable th) {
        this.cause = th;
    }

    @Override
    public final String toString() {
        return HandledThrowable.class.getSimpleName() + "[" + this.cause + "]";
    }
}
