/*
 * Saved view state for a text input layout that carries its error text and error flag through a
 * Parcel on top of the parent's saved state.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.customview.view.AbsSavedState;

public final class TextInputSavedState extends AbsSavedState {
    public static final Parcelable.Creator<TextInputSavedState> CREATOR = new ParcelCreator(11);
    public CharSequence error;
    public boolean hasError;

    public TextInputSavedState(Parcel source, ClassLoader loader) {
        super(source, loader);
        // Fields are read in the order writeToParcel writes them: superstate, error text, then the
        // flag as an int.
        this.error = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(source);
        this.hasError = source.readInt() == 1;
    }

    @Override
    public final String toString() {
        return "TextInputLayout.SavedState{" + Integer.toHexString(System.identityHashCode(this)) + " error=" + this.error + "}";
    }

    @Override
    public final void writeToParcel(Parcel destination, int flags) {
        super.writeToParcel(destination, flags);
        TextUtils.writeToParcel(this.error, destination, flags);
        // The flag is written as 1 or 0 and is read back as true only for 1.
        destination.writeInt(this.hasError ? 1 : 0);
    }

    public TextInputSavedState(Parcelable superState) {
        super(superState);
    }
}
