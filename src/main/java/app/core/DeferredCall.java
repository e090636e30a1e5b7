package app.core;

import com.veltaria.app.obd.BleCommandRelay;

public final class DeferredCall implements SpeechCallback {
    public final int kind;
    public final int first;
    public final int second;
    public final BleSession target;
    public final String text;

    public DeferredCall(BleSession bleSession, String text, int first, int second, int kind) {
        this.kind = kind;
        this.target = bleSession;
        this.text = text;
        this.first = first;
        this.second = second;
    }

    @Override
    public final Object invoke() {
        // Kinds 0 and 1 behave the same and need target to be a ConnectionListener, else a
        // ClassCastException is thrown. Any other kind goes to the bridge, and its result is
        // returned.
        switch (this.kind) {
            case 0:
            case 1:
                ((ConnectionListener) (Object) this.target).setProtocol(this.first, this.second, this.text);
                return UnitObject.INSTANCE;
            default:
                return BleCommandRelay.protocolAttemptBridge(this.target, this.text, this.first, this.second);
        }
    }
}
