package app.core;

import java.util.HashMap;

/**
 * Fragments kept across configuration changes, keyed by who.
 */
public final class RetainedState {
    public final HashMap<String, Controller> retained = new HashMap<>();

    public void removeRetained(Controller fragment) {
        this.retained.remove(fragment.who);
    }
}
