package app.core;

/** A BLE adapter seen by the scan: id is its display name (may be null), identifier its address. */
public final class DeviceRecord {
    public final String id;
    public final String identifier;

    public DeviceRecord(String id, String identifier) {
        this.id = id;
        this.identifier = identifier;
    }
}
