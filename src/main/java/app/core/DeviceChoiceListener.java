package app.core;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.DialogInterface;

import java.util.List;

/**
 * A pick in a device list: kind 1 a paired classic device, kind 2 a device found by the BLE scan.
 * The device and its transport are saved and the service is asked to connect to it.
 */
public final class DeviceChoiceListener implements DialogInterface.OnClickListener {
    public final List devices;
    public final FragmentHost host;
    public final int kind;

    public DeviceChoiceListener(List devices, FragmentHost host, int kind) {
        this.devices = devices;
        this.host = host;
        this.kind = kind;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which < 0 || which >= devices.size()) return;
        Context context = (ActivityHost) host.fragments;
        String address;
        TransportType transport;
        if (kind == 1) {
            address = ((BluetoothDevice) devices.get(which)).getAddress();
            transport = TransportType.CLASSIC;
        } else {
            address = ((DeviceRecord) devices.get(which)).identifier;
            transport = TransportType.BLE;
        }
        AppHelpers.saveConnectedDevice(context, address, transport);
        ObdUtilKt.requestConnect(context, address, transport);
        dialog.dismiss();
    }
}
