package app.core;

import android.util.SparseArray;
import android.util.TypedValue;

import java.util.WeakHashMap;

/**
 * Color state lists by resource id. The statics are the shared theme-keyed cache of inflated
 * lists (guarded by lock) and a per-thread TypedValue; an instance is one context's tint cache.
 */
public final class ColorStateListCache {
    public static final WeakHashMap<ThemeKey, SparseArray> cache = new WeakHashMap<>(0);
    public static final Object lock = new Object();
    public static final ThreadLocal<TypedValue> typedValue = new ThreadLocal<>();

    public final SparseArray<Object> entries = new SparseArray<>();

    public Object get(int resId) {
        return this.entries.get(resId);
    }

    public void put(int resId, Object value) {
        this.entries.put(resId, value);
    }
}
