package app.core;

import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

/**
 * Per-root state for unhandled key events below API 28 (ViewCompat.UnhandledKeyEventManager): the
 * view that took each key code, and the last event seen so it is handled once.
 */
public final class KeyEventTag {
    public WeakHashMap<View, Boolean> viewsWithListeners;
    public SparseArray<WeakReference<View>> keyViews;
    public WeakReference<KeyEvent> lastEvent;
}
