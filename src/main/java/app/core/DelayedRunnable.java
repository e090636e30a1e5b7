/*
 * Base for runnable tasks that carry a mutable delay in milliseconds and an enabled flag.
 */
package app.core;

public abstract class DelayedRunnable implements Runnable {

    public long delayMillis;
    public boolean enabled;

    public DelayedRunnable(long delayMillis, boolean enabled) {
        this.delayMillis = delayMillis;
        this.enabled = enabled;
    }
}
