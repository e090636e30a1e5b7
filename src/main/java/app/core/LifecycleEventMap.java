/*
 * Builds a static table once, when the class loads, that turns a Lifecycle.Event ordinal into the
 * case number 1 to 7 used by switch code.
 */
package app.core;

import androidx.lifecycle.Lifecycle;

/* Maps each lifecycle event to its switch index. */
public abstract class LifecycleEventMap {
    public static final int[] $SwitchMap$app$core$LifecycleEvent;

    static {
        // The size comes from values().length, so every ordinal falls inside the array. An event
        // that gets no assignment keeps 0.
        int[] map = new int[Lifecycle.Event.values().length];
        // Each store has its own try, so a constant missing at run time only leaves its own slot
        // at 0. The rest of the table still fills.
        try {
            map[Lifecycle.Event.ON_CREATE.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            map[Lifecycle.Event.ON_STOP.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            map[Lifecycle.Event.ON_START.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            map[Lifecycle.Event.ON_PAUSE.ordinal()] = 4;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            map[Lifecycle.Event.ON_RESUME.ordinal()] = 5;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            map[Lifecycle.Event.ON_DESTROY.ordinal()] = 6;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            map[Lifecycle.Event.ON_ANY.ordinal()] = 7;
        } catch (NoSuchFieldError ignored) {
        }
        $SwitchMap$app$core$LifecycleEvent = map;
    }
}
