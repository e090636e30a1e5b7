package app.core;

import java.util.HashMap;

/** Saved-state providers by key (SavedStateRegistry); a key can be registered once. */
public final class StateRegistry {
    public final HashMap<String, Object> providers = new HashMap<>();

    public void registerProvider(String key, Object provider) {
        if (this.providers.containsKey(key)) {
            throw new IllegalArgumentException("SavedStateProvider with the given key is already registered");
        }
        this.providers.put(key, provider);
    }
}
