package app.core;

import com.google.android.material.chip.ChipGroup;

/** Links a chip group's selection to the listener told of its checked chips, in child order. */
public final class ChipGroupListener {
    public final ChipGroup chipGroup;
    public final ChipGroup.OnCheckedStateChangeListener stateListener;

    public ChipGroupListener(ChipGroup chipGroup, ChipGroup.OnCheckedStateChangeListener stateListener) {
        this.chipGroup = chipGroup;
        this.stateListener = stateListener;
    }
}
