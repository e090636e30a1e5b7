package app.core;

import java.util.ArrayList;

/** The pooling-container release listeners kept in a view's tag (androidx.customview PoolingContainerListenerHolder). */
public final class PoolingListenerHolder {
    public final ArrayList<Object> listeners = new ArrayList<>();
}
