package app.core;

public final class NavigationEventHandler implements NavigationCallback {
    public final androidx.car.app.navigation.b manager;
    public final ObservedLifecycle listener;

    public NavigationEventHandler(androidx.car.app.navigation.b manager, ObservedLifecycle listener) {
        super();
        this.manager = manager;
        this.listener = listener;
    }

    @Override
    public final void onEvent(LifecycleSource source) {
        // Must be called on the main thread. The handler unregisters itself on its first event, so
        // it fires once.
        NavigationSession.ensureMainThread();
        listener.removeObserver(this);
    }
}
