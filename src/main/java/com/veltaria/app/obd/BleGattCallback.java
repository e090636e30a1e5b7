/*
 * Handles GATT events for a BLE ELM327 adapter. A connected state starts service discovery. A
 * successful discovery picks a write characteristic and a notify characteristic, enables
 * notifications, builds an ElmStreamSession over the shared input buffer, and counts down the
 * latch. Incoming notification bytes are appended to that BlockingByteInputStream, which the
 * session reads. Every failure stores an IOException in connectError before counting down, so the
 * thread waiting on the latch must check connectError once it is released.
 */
package com.veltaria.app.obd;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;

import java.io.IOException;
import java.util.ArrayList;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;

import app.core.BleNotificationCallback;
import app.core.Checks;
import app.core.ListUtils;
import app.core.Elm327Action;
import app.core.ElmStreamSession;
import app.core.ValuePair;
import app.core.GattUuids;
import app.core.ObdTaskRunner;
import app.core.UnitObject;
import app.core.ValueHolder;

/**
 * يستقبل أحداث GATT: يبحث عن خدمة UART ويبني فوقها جلسة ELM ثم يُطلق الـ latch.
 */
public final class BleGattCallback extends BluetoothGattCallback {

    /**
     * Receives an IOException on disconnect or on a discovery or setup failure, for the waiting
     * thread to read.
     */
    final ValueHolder connectError;

    /**
     * Counted down on success and on every failure path, releasing whoever waits for the
     * connection result.
     */
    final CountDownLatch latch;

    final Elm327BleClient client;

    final BlockingByteInputStream input;

    public BleGattCallback(ValueHolder healthModeHolder, CountDownLatch countDownLatch, Elm327BleClient elm327BleClient, BlockingByteInputStream inputStream) {
        super();
        this.connectError = healthModeHolder;
        this.latch = countDownLatch;
        this.client = elm327BleClient;
        this.input = inputStream;
    }

    public static UnitObject ignoreServices() {
        return doNothing();
    }

    public static UnitObject servicesDataBridge(Elm327BleClient client, byte[] data) {
        return writeToGatt(client, data);
    }

    public static boolean gattReadyBridge(Elm327BleClient client, BluetoothGatt gatt) {
        return isGattReady(client, gatt);
    }

    private static final UnitObject writeToGatt(Elm327BleClient client, byte[] data) {
        Checks.checkParameterNotNull(data, "data");
        client.writeBytes(data);
        return UnitObject.INSTANCE;
    }

    private static final boolean isGattReady(Elm327BleClient client, BluetoothGatt gatt) {
        // The connection is ready only while the client is not closing and a GATT handle exists.
        return !client.closing.get() && gatt != null;
    }

    private static final UnitObject doNothing() {
        return UnitObject.INSTANCE;
    }

    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        Checks.checkParameterNotNull(gatt, "gatt");
        Checks.checkParameterNotNull(characteristic, "characteristic");
        byte[] value = characteristic.getValue();
        if (value != null) {
            // Appending wakes any reader blocked on the buffer; a null value is skipped.
            this.input.append(value);
        }
    }

    @Override
    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        Checks.checkParameterNotNull(gatt, "gatt");
        // State 0 (disconnected) records an error and releases the latch; state 2 (connected)
        // starts discovery; other states are ignored.
        if (newState == 0) {
            this.connectError.value = new IOException("BLE_DISCONNECTED");
            this.latch.countDown();
        } else if (newState == 2) {
            gatt.discoverServices();
        }
    }

    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
        Checks.checkParameterNotNull(gatt, "gatt");
        // Any nonzero status counts as a discovery failure.
        if (status != 0) {
            this.connectError.value = new IOException("BLE_SERVICE_DISCOVERY_FAILED");
            this.latch.countDown();
            return;
        }
        ValuePair uuids = null;
        // الخدمات المعروفة أولاً.
        for (BluetoothGattService service : gatt.getServices()) {
            UUID uuid = service.getUuid();
            if (Checks.equalsNullSafe(uuid, GattUuids.SHARED_SERVICE)) {
                BluetoothGattCharacteristic characteristic = service.getCharacteristic(GattUuids.SHARED_CHARACTERISTIC);
                if (characteristic != null) {
                    uuids = new ValuePair(characteristic, characteristic);
                    break;
                }
            } else if (Checks.equalsNullSafe(uuid, GattUuids.UART_SERVICE)) {
                BluetoothGattCharacteristic writeChar = service.getCharacteristic(GattUuids.UART_WRITE);
                BluetoothGattCharacteristic notifyChar = service.getCharacteristic(GattUuids.UART_NOTIFY);
                if (writeChar != null && notifyChar != null) {
                    uuids = new ValuePair(writeChar, notifyChar);
                    break;
                }
            }
        }
        // وإلا أول خدمة فيها characteristic قابلة للكتابة وأخرى تُرسل notifications.
        if (uuids == null) {
            for (BluetoothGattService service : gatt.getServices()) {
                ArrayList<BluetoothGattCharacteristic> writable = new ArrayList<>();
                for (BluetoothGattCharacteristic characteristic : service.getCharacteristics()) {
                    // Flags 8 and 4 are the write and write-without-response properties, and 0x10
                    // is notify, so one characteristic can land in both lists.
                    if ((characteristic.getProperties() & 8) != 0 || (characteristic.getProperties() & 4) != 0) {
                        writable.add(characteristic);
                    }
                }
                ArrayList<BluetoothGattCharacteristic> notifying = new ArrayList<>();
                for (BluetoothGattCharacteristic characteristic : service.getCharacteristics()) {
                    if ((characteristic.getProperties() & 0x10) != 0) {
                        notifying.add(characteristic);
                    }
                }
                // Both lists must come from the same service, and the first entry of each is
                // taken.
                if (!writable.isEmpty() && !notifying.isEmpty()) {
                    uuids = new ValuePair(ListUtils.first(writable), ListUtils.first(notifying));
                    break;
                }
            }
        }
        if (uuids == null) {
            this.connectError.value = new IOException("BLE_UART_NOT_FOUND");
            this.latch.countDown();
            return;
        }
        // The chosen write characteristic is stored on the client, where writeBytes uses it.
        this.client.writeCharacteristic = (BluetoothGattCharacteristic) uuids.first;
        BluetoothGattCharacteristic notifyChar = (BluetoothGattCharacteristic) uuids.second;
        // Notifications are enabled both locally and through the CCCD descriptor when the
        // characteristic has one; without a CCCD, only the local enable happens.
        gatt.setCharacteristicNotification(notifyChar, true);
        BluetoothGattDescriptor cccd = notifyChar.getDescriptor(GattUuids.DESCRIPTOR_CCCD);
        if (cccd != null) {
            cccd.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            gatt.writeDescriptor(cccd);
        }
        final Elm327BleClient client = this.client;
        final BlockingByteInputStream input = this.input;
        // The session reads from the buffer fed by onCharacteristicChanged and writes through an
        // output stream whose bytes reach the client through BleNotificationCallback.
        BleGattOutputStream writer = new BleGattOutputStream(new BleNotificationCallback(this.client, 1));
        ObdTaskRunner stopper = new ObdTaskRunner(this.client, 1, gatt);
        Elm327Action checker = new Elm327Action(1);
        Checks.checkParameterNotNull(input, "input");
        client.session = new ElmStreamSession(input, writer, stopper, checker);

        // The latch is released only after client.session is assigned, so the waiting thread sees
        // the session.
        this.latch.countDown();
    }
}
