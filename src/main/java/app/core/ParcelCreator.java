/*
 * Rebuilds saved-state objects from a Parcel for several classes through one creator, picking the
 * class by the kind number fixed at construction. The one-argument createFromParcel forwards to
 * the two-argument form. newArray repeats the same switch, so the two switches must map each kind
 * to the same class, or an array could not hold the objects this creator returns.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable creator shared by the saved-state classes; kind picks the class: 2 ParcelableFlagState,
 * 5 ExtendableSavedState, 7 BundleSavedState, 9 ParcelableSavedState, 11 TextInputSavedState,
 * any other PagerSavedState.
 */
public final class ParcelCreator implements Parcelable.ClassLoaderCreator {
    public final int kind;

    public ParcelCreator(int kind) {
        this.kind = kind;
    }

    @Override
    public Object createFromParcel(Parcel in) {
        // Forwards with a null class loader, so one switch serves both entry points.
        return createFromParcel(in, null);
    }

    @Override
    public Object createFromParcel(Parcel in, ClassLoader loader) {
        // Any kind not listed, including 0 or a negative number, falls to PagerSavedState rather
        // than failing, so a mistyped kind goes unnoticed.
        switch (this.kind) {
            case 2:
                return new ParcelableFlagState(in, loader);
            case 5:
                return new ExtendableSavedState(in, loader);
            case 7:
                return new BundleSavedState(in, loader);
            case 9:
                return new ParcelableSavedState(in, loader);
            case 11:
                return new TextInputSavedState(in, loader);
            default:
                return new PagerSavedState(in, loader);
        }
    }

    @Override
    public Object[] newArray(int size) {
        switch (this.kind) {
            case 2:
                return new ParcelableFlagState[size];
            case 5:
                return new ExtendableSavedState[size];
            case 7:
                return new BundleSavedState[size];
            case 9:
                return new ParcelableSavedState[size];
            case 11:
                return new TextInputSavedState[size];
            default:
                return new PagerSavedState[size];
        }
    }
}
