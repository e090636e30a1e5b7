/*
 * Runs one of three Bluetooth connection steps when invoked as a callback, and kind chooses which.
 * Kind 0 lists bonded devices in a picker dialog. Kind 1 either requests permissions or starts a
 * BLE scan that a task posted 10 seconds later follows up on. Any other kind posts a UI update on
 * the main thread. Kind 1 builds a second instance with kind 2 as its completion step: it is
 * handed to the scan callback and the timeout task, or invoked at once when no LE scanner exists.
 * Every branch reads its activity, permission launcher and result list from the shared
 * FragmentHost.
 */
package app.core;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.veltaria.app.R;
import com.veltaria.app.obd.Elm327BleClient;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import kotlin.collections.EmptyList;

public final class BluetoothDeviceScanner implements SpeechCallback {

    /**
     * Branch selector for invoke: 0 is the paired-device picker, 1 is the BLE scan, and any other
     * value is the UI-thread update.
     */
    public final int kind;
    /**
     * Shared host: its fragments field is cast to the activity, callback to the permission
     * launcher and active to the scan result list.
     */
    public final FragmentHost connectionUi;

    public BluetoothDeviceScanner(FragmentHost fragmentHost, int i) {
        this.kind = i;
        this.connectionUi = fragmentHost;
    }

    @Override
    public final Object invoke() {
        boolean z;
        String string;
        UnitObject unitObject = UnitObject.INSTANCE;
        FragmentHost companion = this.connectionUi;
        switch (this.kind) {
            case 0:
                ActivityHost mainActivity = (ActivityHost) companion.fragments;
                BluetoothConnector pairedBondedDeviceEntry = new BluetoothConnector(mainActivity);
                new Elm327BleClient(mainActivity);
                mainActivity.getApplicationContext();
                new Handler(Looper.getMainLooper());
                new AtomicBoolean(false);
                new AtomicBoolean(false);
                Context context = pairedBondedDeviceEntry.appContext;
                ObdUtils.checkNotNullExpression(context, "appContext");
                // Asks for BLUETOOTH_CONNECT on API 31 and up, and for the legacy BLUETOOTH and
                // BLUETOOTH_ADMIN pair below that.
                String[] strArr;
                if (Build.VERSION.SDK_INT >= 31) {
                    strArr = new String[]{"android.permission.BLUETOOTH_CONNECT"};
                } else {
                    strArr = new String[]{"android.permission.BLUETOOTH", "android.permission.BLUETOOTH_ADMIN"};
                }
                // z ends true only when every listed permission returns status 0. The first other
                // status stops the loop with z false.
                int length = strArr.length;
                int i = 0;
                while (true) {
                    if (i < length) {
                        if (ObdUtils.getPermissionStatus(context, strArr[i]) != 0) {
                            z = false;
                            break;
                        }
                        i++;
                    } else {
                        z = true;
                        break;
                    }
                }
                // Starts as an empty list, so a missing permission, a null adapter or a null
                // bonded set all fall through to the no-devices toast.
                List<BluetoothDevice> pairedDevices = EmptyList.INSTANCE;
                if (z) {
                    BluetoothAdapter bluetoothAdapter = pairedBondedDeviceEntry.adapter;
                    if (bluetoothAdapter != null) {
                        Set<BluetoothDevice> bondedDevices = bluetoothAdapter.getBondedDevices();
                        List<BluetoothDevice> sortedDevices = bondedDevices != null ? ListUtils.sortedWith(bondedDevices, new SortComparator(4)) : null;
                        if (sortedDevices != null) {
                            pairedDevices = ListUtils.toList(sortedDevices);
                        }
                    }
                }
                // Toast duration 1 is the long length.
                if (pairedDevices.isEmpty()) {
                    Toast.makeText(mainActivity,
                            R.string.obd_no_paired_devices,
                            1).show();
                } else {
                    // Each item is the device name, or the unknown-device string when the name is
                    // null or blank, then a newline and the address. For example, a device with a
                    // null name shows the unknown label on the first line and its address on the
                    // second.
                    ArrayList arrayList = new ArrayList(ListUtils.collectionSizeOrDefault(pairedDevices));
                    for (BluetoothDevice bluetoothDevice : pairedDevices) {
                        String name = bluetoothDevice.getName();
                        if (name != null && !StringUtils.isBlank(name)) {
                            string = name;
                        } else {
                            string = mainActivity.getString(R.string.obd_unknown_device);
                            ObdUtils.checkNotNullExpression(string, "getString(...)");
                        }
                        arrayList.add(string + "\n" + bluetoothDevice.getAddress());
                    }
                    String[] strArr4 = (String[]) arrayList.toArray(new String[0]);
                    AlertDialogBuilder builder = new AlertDialogBuilder(mainActivity);
                    builder.setTitle(R.string.obd_transport_classic);
                    // The listener receives the same pairedDevices list, so a tapped item index
                    // lines up with the device at that position.
                    builder.setItems(strArr4, new DeviceChoiceListener(pairedDevices, companion, 1));
                    builder.setNegativeButton(R.string.action_cancel, null);
                    builder.show();
                }
                return unitObject;
            case 1:
                Context context2 = (ActivityHost) companion.fragments;
                // Without permissions this call only launches the request and returns, and no scan
                // starts.
                if (!AppHelpers.hasBluetoothPermissions(context2)) {
                    String[] bluetoothPermissions = AppHelpers.getBluetoothPermissions();
                    ((androidx.activity.result.ActivityResultLauncher) companion.callback).launch(bluetoothPermissions);
                    return unitObject;
                }
                ((ArrayList) companion.active).clear();
                Toast.makeText(context2, R.string.obd_ble_scanning, 0).show();
                DeviceFoundCallback deviceFoundCallback = new DeviceFoundCallback(1, companion);
                // Completion step, run directly when there is no scanner, otherwise handed to both
                // the scan callback and the timeout task.
                BluetoothDeviceScanner companion3 = new BluetoothDeviceScanner(companion, 2);
                Object systemService = context2.getSystemService(BluetoothManager.class);
                BluetoothAdapter adapter = systemService != null ? ((BluetoothManager) systemService).getAdapter() : null;
                BluetoothLeScanner bluetoothLeScanner = adapter != null ? adapter.getBluetoothLeScanner() : null;
                // A missing BluetoothManager, adapter or LE scanner all skip scanning and go
                // straight to the completion step.
                if (bluetoothLeScanner == null) {
                    companion3.invoke();
                    return unitObject;
                }
                // Set shared with BleScanCallback. LinkedHashSet keeps insertion order and ignores
                // repeats.
                LinkedHashSet linkedHashSet = new LinkedHashSet();
                Handler handler = new Handler(Looper.getMainLooper());
                BleScanCallback callback = new BleScanCallback(linkedHashSet, deviceFoundCallback, handler, companion3);
                bluetoothLeScanner.startScan(callback);
                // After 10000 ms the WorkerRunnable runs on the main looper with the scanner, the
                // callback and the completion step.
                handler.postDelayed(new WorkerRunnable(bluetoothLeScanner, callback, companion3, 2), 10000L);
                return unitObject;
            default:
                ((ActivityHost) companion.fragments).runOnUiThread(new UiUpdate(16, companion));
                return unitObject;
        }
    }
}
