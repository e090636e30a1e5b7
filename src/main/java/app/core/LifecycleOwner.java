package app.core;

/**
 * Implementers expose their Lifecycle through getLifecycle.
 */
public interface LifecycleOwner {
	Lifecycle getLifecycle();
}
