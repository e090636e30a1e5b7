package app.core;

import android.util.Log;

import java.util.Collections;

/** Runs on the main thread after a clear: a confirmed clear empties the codes and freeze frame. */
public final class ClearDtcResult implements Runnable {
    public final boolean success;

    public ClearDtcResult(boolean success) {
        this.success = success;
    }

    @Override
    public void run() {
        Log.i("AmanOBD", "[DTC] clear " + (success ? "OK" : "not confirmed"));
        if (success) {
            AppSettings.dtcLive.setValue(Collections.emptyList());
            AppSettings.freezeFrames.setValue(Collections.emptyMap());
        }
    }
}
