package app.core;

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;

/**
 * The counter field is changed atomically through the shared static updater.
 */
public class SizeCounter {
    // The updater looks the field up by this exact name.
    public static final AtomicIntegerFieldUpdater sizeUpdater = AtomicIntegerFieldUpdater.newUpdater(SizeCounter.class, "_size$volatile");
    private volatile int _size$volatile;
}
