package app.core;

public final class SavedStateProviderAdapter implements ContextAvailableListener {
    public final ActivityHost owner;

    public SavedStateProviderAdapter(ActivityHost activityHost) {
        this.owner = activityHost;
    }

    /**
     * Installs the view factory before the delegate's onCreate. Restored state under
     * "androidx:appcompat" is consumed between the two calls.
     */
    @Override
    public final void onResult(MessageRouter bundle) {
        ActivityHost activityHost = this.owner;
        ActivityDelegate delegate = activityHost.getDelegate();
        delegate.installViewFactory();
        activityHost.savedStateController.registry.consumeRestoredState("androidx:appcompat");
        delegate.onCreate();
    }
}
