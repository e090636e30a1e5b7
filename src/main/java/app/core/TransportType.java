package app.core;

/**
 * How the ELM327 adapter is reached. The key is the value stored in obd_prefs/transport_type and
 * sent as the transport_type extra.
 */
public enum TransportType {
    CLASSIC("classic"),
    BLE("ble"),
    WIFI("wifi");

    public final String key;

    TransportType(String key) {
        this.key = key;
    }
}
