package app.core;

/** Told by ObdStatusReceiver (kind 0) that one of the broadcasts it listens for arrived. */
public interface BroadcastCallback {
    void onBroadcast();
}
