/*
 * A single Comparator whose type, fixed at construction, picks which kind of object both arguments
 * are cast to and which ordering applies. Every branch casts its arguments unchecked, so a type
 * used with the wrong element class throws ClassCastException. String keys are case-folded with
 * Locale.ROOT, so the order does not depend on the device language. Values that may be null go
 * through Kotlin's compareValues, which orders null before any non-null value.
 */
package app.core;

import android.bluetooth.BluetoothDevice;
import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Comparator;
import java.util.Locale;

public final class SortComparator implements Comparator {
    /**
     * Selects the ordering used in compare; any value outside 0 to 14 falls through to the
     * view-top ordering.
     */
    public final int type;

    public SortComparator(int i) {
        this.type = i;
    }

    @Override // java.util.Comparator
    public final int compare(Object obj, Object obj2) {
        String key;
        String key2;
        switch (this.type) {
            case 0:
                // Ascending by the first element of each int array, so [3] against [7] gives -4.
                return ((int[]) obj)[0] - ((int[]) obj2)[0];
            case 1:
                // Cases 1 and 2 both sort gauge zones by ascending value.
                return kotlin.comparisons.ComparisonsKt.compareValues(((GaugeZone) obj).value, ((GaugeZone) obj2).value);
            case 2:
                return kotlin.comparisons.ComparisonsKt.compareValues(((GaugeZone) obj).value, ((GaugeZone) obj2).value);
            case 3:
                View view = (View) obj;
                View view2 = (View) obj2;
                float z = ViewCompat.getZ(view);
                float z2 = ViewCompat.getZ(view2);
                // Higher Z sorts first, so views run from the highest elevation down; equal Z
                // gives 0.
                if (z > z2) {
                    return -1;
                }
                return z < z2 ? 1 : 0;
            case 4:
                BluetoothDevice bluetoothDevice = (BluetoothDevice) obj;
                // Devices sort by upper-cased name; a device with no name uses its address as the
                // key instead.
                String name = bluetoothDevice.getName();
                if (name != null) {
                    key = name.toUpperCase(Locale.ROOT);
                    app.core.ObdUtils.checkNotNullExpression(key, "toUpperCase(...)");
                } else {
                    key = bluetoothDevice.getAddress();
                }
                BluetoothDevice bluetoothDevice2 = (BluetoothDevice) obj2;
                String name2 = bluetoothDevice2.getName();
                if (name2 != null) {
                    key2 = name2.toUpperCase(Locale.ROOT);
                    app.core.ObdUtils.checkNotNullExpression(key2, "toUpperCase(...)");
                } else {
                    key2 = bluetoothDevice2.getAddress();
                }
                return kotlin.comparisons.ComparisonsKt.compareValues(key, key2);
            case 5:
                LayoutRow layoutRow = (LayoutRow) obj;
                LayoutRow layoutRow2 = (LayoutRow) obj2;
                RecyclerView recyclerView = layoutRow.recyclerView;
                // Rows without a RecyclerView sort last
                if ((recyclerView == null) != (layoutRow2.recyclerView == null)) {
                    return recyclerView == null ? 1 : -1;
                }
                // Among rows that agree on having a list, primary rows come first.
                boolean primary = layoutRow.primary;
                if (primary != layoutRow2.primary) {
                    return primary ? -1 : 1;
                }
                // The reversed subtraction puts higher priority first: priorities 5 and 2 give 2 -
                // 5 = -3, so the priority-5 row leads.
                int priorityDiff = layoutRow2.priority - layoutRow.priority;
                if (priorityDiff != 0) {
                    return priorityDiff;
                }
                // Final tie-break by ascending order, so order 1 comes before order 4 (1 - 4 =
                // -3).
                return layoutRow.order - layoutRow2.order;
            case 6:
                // Cases 6 and 7 order activity targets by label, ignoring case.
                String str = ((ActivityTarget) obj).label;
                Locale locale = Locale.ROOT;
                // For example "Maps" and "maps" both become "maps" and compare equal.
                String label1 = str.toLowerCase(locale);
                app.core.ObdUtils.checkNotNullExpression(label1, "toLowerCase(...)");
                String label2 = ((ActivityTarget) obj2).label.toLowerCase(locale);
                app.core.ObdUtils.checkNotNullExpression(label2, "toLowerCase(...)");
                return kotlin.comparisons.ComparisonsKt.compareValues(label1, label2);
            case 7:
                String str2 = ((ActivityTarget) obj).label;
                Locale locale2 = Locale.ROOT;
                String label3 = str2.toLowerCase(locale2);
                app.core.ObdUtils.checkNotNullExpression(label3, "toLowerCase(...)");
                String label4 = ((ActivityTarget) obj2).label.toLowerCase(locale2);
                app.core.ObdUtils.checkNotNullExpression(label4, "toLowerCase(...)");
                return kotlin.comparisons.ComparisonsKt.compareValues(label3, label4);
            case 8:
                // Cases 8 to 10 order launch entries by label, ignoring case.
                String str3 = ((LaunchEntry) obj).label;
                Locale locale3 = Locale.ROOT;
                String entryName1 = str3.toLowerCase(locale3);
                app.core.ObdUtils.checkNotNullExpression(entryName1, "toLowerCase(...)");
                String entryName2 = ((LaunchEntry) obj2).label.toLowerCase(locale3);
                app.core.ObdUtils.checkNotNullExpression(entryName2, "toLowerCase(...)");
                return kotlin.comparisons.ComparisonsKt.compareValues(entryName1, entryName2);
            case 9:
                String str4 = ((LaunchEntry) obj).label;
                Locale locale4 = Locale.ROOT;
                String entryName3 = str4.toLowerCase(locale4);
                app.core.ObdUtils.checkNotNullExpression(entryName3, "toLowerCase(...)");
                String entryName4 = ((LaunchEntry) obj2).label.toLowerCase(locale4);
                app.core.ObdUtils.checkNotNullExpression(entryName4, "toLowerCase(...)");
                return kotlin.comparisons.ComparisonsKt.compareValues(entryName3, entryName4);
            case 10:
                String str5 = ((LaunchEntry) obj).label;
                Locale locale5 = Locale.ROOT;
                String entryName5 = str5.toLowerCase(locale5);
                app.core.ObdUtils.checkNotNullExpression(entryName5, "toLowerCase(...)");
                String entryName6 = ((LaunchEntry) obj2).label.toLowerCase(locale5);
                app.core.ObdUtils.checkNotNullExpression(entryName6, "toLowerCase(...)");
                return kotlin.comparisons.ComparisonsKt.compareValues(entryName5, entryName6);
            case 11:
                // Device records by ascending id.
                return kotlin.comparisons.ComparisonsKt.compareValues(((DeviceRecord) obj).id, ((DeviceRecord) obj2).id);
            case 12:
                // Arguments are swapped, which reverses the natural order of the supported-and-enabled
                // flag.
                PidRowModel pidRowModel = (PidRowModel) obj2;
                // Rows that are both supported and enabled therefore sort ahead of the rest, since
                // true compares above false.
                Boolean secondActive = Boolean.valueOf(pidRowModel.supported && pidRowModel.enabled);
                PidRowModel pidRowModel2 = (PidRowModel) obj;
                return kotlin.comparisons.ComparisonsKt.compareValues(secondActive, Boolean.valueOf(pidRowModel2.supported && pidRowModel2.enabled));
            case 13:
                // Solver variables by ascending rank.
                return ((SolverVariable) obj).rank - ((SolverVariable) obj2).rank;
            case 14:
                // The arguments are swapped, so later service dates sort first.
                return kotlin.comparisons.ComparisonsKt.compareValues(((ServiceRecord) obj2).serviceDateMs, ((ServiceRecord) obj).serviceDateMs);
            default:
                // Any other type orders views by ascending top edge.
                return ((View) obj).getTop() - ((View) obj2).getTop();
        }
    }
}
