package app.core;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.os.Handler;

import java.util.Set;

/** LE scan of the BLE transport: each new address goes to onFound on the main thread. */
public final class BleScanCallback extends ScanCallback {
    public final Set<String> seen;
    public final DeviceFoundCallback onFound;
    public final Handler handler;
    public final BluetoothDeviceScanner onDone;

    public BleScanCallback(Set<String> seen, DeviceFoundCallback onFound, Handler handler, BluetoothDeviceScanner onDone) {
        this.seen = seen;
        this.onFound = onFound;
        this.handler = handler;
        this.onDone = onDone;
    }

    @Override
    public void onScanResult(int callbackType, ScanResult result) {
        BluetoothDevice device = result.getDevice();
        if (device == null || !seen.add(device.getAddress())) return;
        String name;
        try {
            name = device.getName();
        } catch (SecurityException e) {
            name = null;
        }
        DeviceRecord record = new DeviceRecord(name, device.getAddress());
        handler.post(() -> onFound.transform(record));
    }

    /** The 10 s scan timer still runs onDone, which then shows an empty result. */
    @Override
    public void onScanFailed(int errorCode) {
        android.util.Log.w("AmanOBD", "[BLE] scan failed: " + errorCode);
    }
}
