/*
 * Saved view state that carries a map from string keys to Bundles alongside the superclass state.
 * The parcel layout is the super state, an int count, a string array of keys, then a typed array
 * of Bundles. writeToParcel and the Parcel constructor must keep this exact order, because entry i
 * of the key array is paired with entry i of the Bundle array.
 */
package app.core;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.customview.view.AbsSavedState;

public final class ExtendableSavedState extends AbsSavedState {
    public static final Parcelable.Creator<ExtendableSavedState> CREATOR =
        new ParcelCreator(5);
    public final ArrayMapBase states;

    public ExtendableSavedState(Parcelable parcelable) {
        super(parcelable);
        this.states = new ArrayMapBase(0);
    }

    public ExtendableSavedState(Parcel parcel, ClassLoader classLoader) {
        super(parcel, classLoader);
        // The count sizes both arrays, so it must be read before them; a count of zero yields an
        // empty map.
        int count = parcel.readInt();
        String[] keys = new String[count];
        parcel.readStringArray(keys);
        Bundle[] bundles = new Bundle[count];
        parcel.readTypedArray(
            bundles,
            Bundle.CREATOR
        );
        this.states = new ArrayMapBase(count);
        for (int index = 0; index < count; index++) {
            this.states.put(
                keys[index],
                bundles[index]
            );
        }
    }

    @Override
    public final String toString() {
        return (
            "ExtendableSavedState{" +
                Integer.toHexString(System.identityHashCode(this)) +
                " states=" +
                this.states +
                "}"
        );
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        ArrayMapBase map = this.states;
        int count = map.size;
        parcel.writeInt(count);
        // Keys and values are copied by index so the two parallel arrays stay aligned; for
        // example, map entry 2 lands at index 2 in both arrays.
        String[] keys = new String[count];
        Bundle[] bundles = new Bundle[count];
        for (int index = 0; index < count; index++) {
            keys[index] = (String) map.keyAt(index);
            bundles[index] =
                (Bundle) map.valueAt(index);
        }
        parcel.writeStringArray(keys);
        parcel.writeTypedArray(
            bundles,
            0
        );
    }
}
