/*
 * Base for tasks: subclasses must implement execute, while onStart defaults to doing nothing.
 */
package app.core;

public abstract class AbstractTask {
	public abstract void execute();

	public void onStart() {
	}
}
