/*
 * Binds a SavedStateHandle's provider to a state registry under a key while observing a lifecycle.
 * attach may run only once while attached, and a second call throws. On ON_DESTROY the flag is
 * cleared and the observer removed, so a later attach succeeds. close does nothing.
 */
package app.core;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.SavedStateHandle;

import java.io.Closeable;

public final class SavedStateRegistryBinder implements LifecycleEventObserver, Closeable {
    public final String key;
    public final SavedStateHandle savedState;
    public boolean attached;

    public SavedStateRegistryBinder(String key, SavedStateHandle savedState) {
        this.key = key;
        this.savedState = savedState;
    }

    @Override
    public final void close() {
    }
    
    @Override
    public final void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        if (event == Lifecycle.Event.ON_DESTROY) {
            this.attached = false;
            source.getLifecycle().removeObserver(this);
        }
    }
    
    public final void attach(StateRegistry registry, Lifecycle lifecycle) {
        if (this.attached) {
            throw new IllegalStateException("Already attached to lifecycleOwner");
        }
        this.attached = true;
        lifecycle.addObserver(this);
        registry.registerProvider(this.key, this.savedState.savedStateProvider());
    }
}
