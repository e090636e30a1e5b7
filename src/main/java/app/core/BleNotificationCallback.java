/*
 * Wraps a BLE client and a kind selector as a Transformer: kind 0 writes the given bytes to the
 * client and returns the unit instance, while any other kind passes the client and bytes to
 * BleGattCallback.servicesDataBridge and returns its result.
 */
package app.core;

import com.veltaria.app.obd.Elm327BleClient;
import com.veltaria.app.obd.BleGattCallback;

public final class BleNotificationCallback implements Transformer {
    public final int kind;
    public final Elm327BleClient client;

    public BleNotificationCallback(Elm327BleClient client, int i) {
        this.kind = i;
        this.client = client;
    }

    @Override
    public final Object transform(Object value) {
        switch (this.kind) {
            case 0:
                // A value that is not a byte array fails on this cast with ClassCastException,
                // before the null check runs.
                byte[] data = (byte[]) value;
                ObdUtils.checkParameterNotNull(data, "data");
                this.client.writeBytes(data);
                return UnitObject.INSTANCE;
            default:
                return BleGattCallback.servicesDataBridge(this.client, (byte[]) value);
        }
    }
}
