package app.core;

import java.io.Closeable;

/**
 * Registers savedState's provider under key and stops watching the lifecycle on ON_DESTROY.
 */
public final class SavedStateRegistryBinder implements LifecycleWatcher, Closeable {
    public final String key;
    public final SavedState savedState;
    public boolean attached;

    public SavedStateRegistryBinder(String key, SavedState savedState) {
        this.key = key;
        this.savedState = savedState;
    }

    @Override
    public final void close() {
    }
    
    @Override
    public final void onLifecycleEvent(LifecycleHolder source, ActionArgument event) {
        if (event == ActionArgument.ON_DESTROY) {
            this.attached = false;
            source.getLifecycle().unregister(this);
        }
    }
    
    public final void attach(StateRegistry registry, LifecycleTracker lifecycle) {
        // Only one attach per lifecycle. ON_DESTROY clears the flag, so attaching again is allowed
        // after that.
        if (this.attached) {
            throw new IllegalStateException("Already attached to lifecycleOwner");
        }
        this.attached = true;
        lifecycle.register(this);
        registry.registerProvider(this.key, this.savedState.provider);
    }
}
