package app.core;

import android.view.View;

/** Holds the container view whose parent is redrawn while an animation runs. */
public final class ContainerHolder {
    public final View container;

    public ContainerHolder(View container) {
        this.container = container;
    }
}
