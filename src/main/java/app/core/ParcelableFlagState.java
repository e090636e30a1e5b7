/*
 * Saved view state that adds one boolean to its superstate. The boolean is written as int 1 or 0
 * after the superclass data and read back in the same order.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.customview.view.AbsSavedState;

public final class ParcelableFlagState extends AbsSavedState {
    public static final Parcelable.Creator<ParcelableFlagState> CREATOR = new ParcelCreator(2);
    public boolean enabled;

    public ParcelableFlagState(Parcel parcel, ClassLoader classLoader) {
        super(parcel, classLoader);
        // Any stored value other than 1 reads as false.
        this.enabled = parcel.readInt() == 1;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
        parcel.writeInt(this.enabled ? 1 : 0);
    }

    public ParcelableFlagState(Parcelable parcelable) {
        super(parcelable);
    }
}
