package app.core;

import android.util.LruCache;

/**
 * Cache holding at most maxSize entries, evicting the least recently used (LruCache).
 */
public class Ranged extends LruCache<Object, Object> {
    public Ranged(int maxSize) {
        super(maxSize);
    }
}
