/*
 * Wraps a SpeechCallback so that a, get and invoke all return one cached result, computed by
 * double-checked locking.
 */
package app.core;

/**
 * A lazily computed value: the initializer runs once, on the first read, under a lock.
 */
public final class DensityProvider {
    private static final Object UNSET = new Object();
    private SpeechCallback initializer;
    /**
     * Volatile lets the unlocked read see a value stored by another thread. The private sentinel,
     * not null, marks "not yet computed", so a null result is still cached.
     */
    private volatile Object value = UNSET;

    public DensityProvider(SpeechCallback initializer) {
        this.initializer = initializer;
    }

    public Object getValue() {
        Object v = this.value;
        if (v != UNSET) {
            return v;
        }
        synchronized (this) {
            // This is checked again under the lock because another thread may have stored the
            // value since the first read.
            if (this.value == UNSET) {
                this.value = this.initializer.invoke();
                // The initializer is dropped after its single use so the object no longer holds
                // it.
                this.initializer = null;
            }
            return this.value;
        }
    }

    public Object a() {
        return getValue();
    }

    public Object get() {
        return getValue();
    }

    public Object invoke() {
        return getValue();
    }
}
