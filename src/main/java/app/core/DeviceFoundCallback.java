package app.core;

/** Kind 1: adds a BLE device found by the scan to the connection UI's list (main thread). */
public final class DeviceFoundCallback implements Transformer {
    public final int kind;
    public final FragmentHost host;

    public DeviceFoundCallback(int kind, FragmentHost host) {
        this.kind = kind;
        this.host = host;
    }

    @Override
    public Object transform(Object record) {
        new TaskDispatcher(host, 7, record).run();
        return UnitObject.INSTANCE;
    }
}
