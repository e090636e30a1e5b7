package app.core;

import android.view.View;

import java.util.HashMap;

/** Property values captured for one view at a transition's start or end (TransitionValues). */
public final class ViewValues {
    public final HashMap<String, Object> values = new HashMap<>();
    public View view;

    public ViewValues(View view) {
        this.view = view;
    }
}
