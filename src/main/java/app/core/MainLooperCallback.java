package app.core;

import android.os.Handler;
import android.os.Message;

/** Callback of the main-looper Handler that ProfileInstallCallback builds; it handles no message. */
public final class MainLooperCallback implements Handler.Callback {
    public final ProfileInstallCallback owner;

    public MainLooperCallback(ProfileInstallCallback owner) {
        this.owner = owner;
    }

    @Override
    public boolean handleMessage(Message message) {
        return false;
    }
}
