package app.core;

/** Runs a callback posted to the main looper by a transport (kind 0 BLE, 2 Wi-Fi). */
public final class MainThreadRunnable implements Runnable {
    public final SpeechCallback callback;
    public final int kind;

    public MainThreadRunnable(SpeechCallback callback, int kind) {
        this.callback = callback;
        this.kind = kind;
    }

    @Override
    public void run() {
        callback.invoke();
    }
}
