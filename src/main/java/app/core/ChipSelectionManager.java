/*
 * Tracks which checkable chips in a group are checked, as a set of view ids, and keeps each chip's
 * checked flag in step with that set. checkChip and uncheckChip change both the set and the chip.
 * In single-selection mode, checkChip first unchecks the chip whose id getSingleCheckedId reports.
 * notifyCheckedStateChanged then passes the group's checked ids, in child order, to the registered
 * state listener.
 */
package app.core;

import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.chip.ChipGroup;
import com.google.android.material.internal.MaterialCheckable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

public final class ChipSelectionManager {
    /**
     * Ids of checked chips; checkChip and uncheckChip change this set before they touch the chip
     * itself.
     */
    public final HashSet checkedIds;
    /**
     * Maps a chip id to its chip, so checkChip can reach the previously checked chip from its id.
     */
    public final HashMap chipsById;
    public ChipGroupListener changeListener;
    public boolean selectionRequired;
    /**
     * getSingleCheckedId reports an id only when this is true, and only then does checkChip
     * uncheck the previous chip.
     */
    public boolean singleSelection;

    public ChipSelectionManager() {
        this.chipsById = new HashMap<>();
        this.checkedIds = new HashSet<>();
    }

    public final boolean checkChip(MaterialCheckable chip) {
        int id = chip.getId();
        HashSet ids = this.checkedIds;
        if (ids.contains(id)) {
            return false;
        }
        // Example in single mode with {5} checked: checking chip 7 unchecks chip 5, so the set
        // becomes empty, then adds 7 and returns true.
        MaterialCheckable previous = (MaterialCheckable) chipsById.get(getSingleCheckedId());
        if (previous != null) {
            this.uncheckChip(previous, false);
        }
        boolean added = ids.add(id);
        if (!chip.isChecked()) {
            chip.setChecked(true);
        }
        return added;
    }

    /**
     * Follows the children's order and drops checked ids that belong to no MaterialCheckable child.
     */
    public final ArrayList getCheckedIds(ViewGroup viewGroup) {
        HashSet snapshot = new HashSet<>(this.checkedIds);
        ArrayList result = new ArrayList<>();
        for (int index = 0; index < viewGroup.getChildCount(); ++index) {
            View child = viewGroup.getChildAt(index);
            if ((child instanceof MaterialCheckable) && (snapshot.contains(child.getId()))) {
                result.add(Integer.valueOf(child.getId()));
            }
        }
        return result;
    }

    public final int getSingleCheckedId() {
        if (this.singleSelection) {
            HashSet ids = this.checkedIds;
            if (!ids.isEmpty()) {
                // Returns any element of the set; checkChip keeps it to one by unchecking the
                // previous chip first.
                return (Integer) ids.iterator().next();
            }
        }
        return -1;
    }

    public final void notifyCheckedStateChanged() {
        ChipGroupListener listener = this.changeListener;
        if (listener != null) {
            ChipGroup chipGroup = listener.chipGroup;
            ChipGroup.OnCheckedStateChangeListener stateListener = listener.stateListener;
            if (stateListener != null) {
                stateListener.onCheckedChanged(chipGroup, getCheckedIds(chipGroup));
            }
        }
    }

    public final boolean uncheckChip(MaterialCheckable chip, boolean keepLastChecked) {
        int id = chip.getId();
        HashSet ids = this.checkedIds;
        if (!ids.contains(id)) {
            return false;
        }
        // The last checked item stays checked when a selection is required
        if (keepLastChecked && ids.size() == 1 && ids.contains(id)) {
            // Re-checks the chip so its shown state matches the set, which still holds the id;
            // returning false tells the caller nothing changed.
            chip.setChecked(true);
            return false;
        }
        boolean removed = ids.remove(id);
        if (chip.isChecked()) {
            chip.setChecked(false);
        }
        return removed;
    }
}
