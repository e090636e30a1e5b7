/*
 * Runs one deferred UI step: kind picks the branch and target is cast to the type that branch
 * needs, so a target of the wrong type fails with ClassCastException when run. Any kind without
 * its own case, 15 among them, returns without doing anything.
 */
package app.core;

import android.widget.Toast;

import com.google.android.material.carousel.CarouselLayoutManager;
import com.veltaria.app.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Main-thread step, by kind: 3 carousel relayout after a size change, 4 show the clear-text icon
 * again, 12 publish mode-22 values, 15 navigation drawer opened, 16 show the BLE scan result.
 */
public final class UiUpdate implements Runnable {
    public final int kind;
    public final Object target;

    public UiUpdate(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        switch (kind) {
            case 3:
                ((CarouselLayoutManager) target).requestLayout();
                return;
            case 4:
                ((ClearTextEndIconDelegate) target).animateVisibility(true);
                return;
            // Merges target over the current settings and sets the result as a new map. Keys from
            // target win, and the current order comes first: current {a:1, b:2} plus target {b:5,
            // c:3} gives {a:1, b:5, c:3}. When nothing is set yet, the result is just target.
            case 12: {
                Map<String, Object> merged = new LinkedHashMap<>();
                Map<String, Object> current = AppSettings.vehicleSettings.getValue();
                if (current != null) merged.putAll(current);
                merged.putAll((Map<String, Object>) target);
                AppSettings.vehicleSettings.setValue(merged);
                return;
            }
            case 16:
                showBleDevices((FragmentHost) target);
                return;
            default:
                // 15: the drawer's back handling needs no extra step here.
                return;
        }
    }

    /**
     * host.fragments holds the activity and host.active holds the found devices. An empty list
     * gets a toast instead of a dialog.
     */
    private static void showBleDevices(FragmentHost host) {
        ActivityHost activity = (ActivityHost) host.fragments;
        if (activity.isFinishing()) return;
        // Sorts a copy, so the list that host holds keeps its order.
        List<DeviceRecord> devices = new ArrayList<>((List<DeviceRecord>) host.active);
        if (devices.isEmpty()) {
            Toast.makeText(activity, R.string.obd_no_paired_devices, Toast.LENGTH_LONG).show();
            return;
        }
        devices.sort(new SortComparator(11));
        String[] labels = new String[devices.size()];
        for (int i = 0; i < labels.length; i++) {
            DeviceRecord record = devices.get(i);
            // A null or blank device name shows the unknown-device string, and the second line
            // shows the identifier.
            String name = record.id != null && !record.id.trim().isEmpty() ? record.id
                    : activity.getString(R.string.obd_unknown_device);
            labels[i] = name + "\n" + record.identifier;
        }
        AlertDialogBuilder builder = new AlertDialogBuilder(activity);
        builder.setTitle(R.string.obd_transport_ble);
        // The listener gets the same sorted list, so the index of a tapped item picks the record
        // its label came from.
        builder.setItems(labels, new DeviceChoiceListener(devices, host, 2));
        builder.setNegativeButton(R.string.action_cancel, null);
        builder.show();
    }
}
