package app.core;

import androidx.activity.OnBackPressedCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * An activity's back callback. kind and owner pick the behaviour that
 * BackPressDispatcher.dispatchBackPress runs for it; the activity's dispatcher calls
 * handleOnBackPressed.
 */
public final class BackPressCallback extends OnBackPressedCallback {
    public boolean enabled = true;
    public Object enabledChanged;
    public final List<Object> handles = new ArrayList<>();
    public final int kind;
    public final Object owner;

    public BackPressCallback(Object owner, int kind) {
        super(true);
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public void handleOnBackPressed() {
        BackPressDispatcher dispatcher = new BackPressDispatcher(null);
        dispatcher.currentCallback = this;
        dispatcher.dispatchBackPress();
    }
}
