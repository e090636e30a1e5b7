/*
 * Callback whose onEvent only calls getClass on the stored controller and does nothing else.
 */
package app.core;

public final class DelegatingCallback implements Callback {
	public final Controller delegate;

	public DelegatingCallback(Controller controller) {
		this.delegate = controller;
	}

	@Override
	public final void onEvent() {
		this.delegate.getClass();
	}
}
