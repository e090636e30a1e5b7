/*
 * Runnable that calls createAndStart on the stored speech recognition controller when run; mode 0
 * and every other mode take the same path.
 */
package app.core;

public final class DeferredRunner implements Runnable {
	public final int mode;
	public final SpeechRecognitionController target;

	public DeferredRunner(SpeechRecognitionController target, int mode) {
		this.mode = mode;
		this.target = target;
	}

	@Override
	public final void run() {
		switch (this.mode) {
			case 0:
				this.target.createAndStart();
				return;
			default:
				this.target.createAndStart();
				return;
		}
	}
}
