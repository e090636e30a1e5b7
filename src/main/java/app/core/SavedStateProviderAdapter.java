/*
 * Callback that prepares the owner's AppCompat delegate: it installs the view factory, then calls
 * onCreate with the state saved under the androidx:appcompat key.
 */
package app.core;

public final class SavedStateProviderAdapter implements ResultCallback {
    public final ActivityHost owner;

    public SavedStateProviderAdapter(ActivityHost activityHost) {
        this.owner = activityHost;
    }

    @Override
    public final void onResult(androidx.activity.ComponentActivity bundle) {
        ActivityHost activityHost = this.owner;
        androidx.appcompat.app.AppCompatDelegate delegate = activityHost.getDelegate();
        delegate.installViewFactory();
        // The registry hands that state out once; later calls for the same key return null.
        delegate.onCreate(activityHost.getSavedStateRegistry().consumeRestoredStateForKey("androidx:appcompat"));
    }
}
