package app.core;

/** Type of ObdCacheStore.cache; it declares nothing. */
public interface CacheState {
}
