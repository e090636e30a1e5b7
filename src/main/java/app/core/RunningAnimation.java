package app.core;

import android.view.View;
import android.view.WindowId;

/** What a running transition animator animates: view, window, end values and owning transition. */
public final class RunningAnimation {
    public final View view;
    public final WindowId windowId;
    public final ViewValues values;
    public final Transition transition;

    public RunningAnimation(View view, WindowId windowId, ViewValues values, Transition transition) {
        this.view = view;
        this.windowId = windowId;
        this.values = values;
        this.transition = transition;
    }
}
