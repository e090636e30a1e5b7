/*
 * Exposes the int constant ZERO, assigned 0 during class initialization.
 */
package app.core;

public abstract class LocalState {
    public static final int ZERO;

    static {
        ZERO = 0;
        new ThreadLocal();
    }
}
