package app.core;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

/**
 * Detaches itself from its lifecycle when destroyed; the car variant first drops the
 * component's references.
 */
public final class LifecycleCleanupObserver implements DefaultLifecycleObserver {

    public final int kind;
    public final Object target;

    public LifecycleCleanupObserver(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onDestroy(LifecycleOwner owner) {
        // Kinds 0 and 1 treat target as the Lifecycle to leave, so no further callbacks arrive
        // after destroy.
        switch (this.kind) {
            case 0:
                ((Lifecycle) this.target).removeObserver(this);
                break;
            case 1:
                ((Lifecycle) this.target).removeObserver(this);
                break;
            default:
                androidx.car.app.HostDispatcher carComponent = (androidx.car.app.HostDispatcher) this.target;
                androidx.car.app.utils.ThreadUtils.checkMainThread();
                // setCarHost(null) resets the dispatcher's hosts and drops the car host.
                carComponent.setCarHost(null);
                // This branch detaches from the owner's lifecycle, because target here is not a
                // Lifecycle.
                owner.getLifecycle().removeObserver(this);
                break;
        }
    }
}
