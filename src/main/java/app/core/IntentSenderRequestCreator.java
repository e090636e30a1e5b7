/*
 * Rebuilds IntentSenderRequest objects from a Parcel and makes typed arrays of them.
 */
package app.core;

import android.content.Intent;
import android.content.IntentSender;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Reads an IntentSenderRequest back in the order writeToParcel wrote it.
 */
public final class IntentSenderRequestCreator implements Parcelable.Creator<IntentSenderRequest> {
    public final int kind;

    public IntentSenderRequestCreator(int kind) {
        this.kind = kind;
    }

    @Override
    public IntentSenderRequest createFromParcel(Parcel in) {
        IntentSender sender = in.readParcelable(IntentSender.class.getClassLoader());
        Intent fillInIntent = in.readParcelable(Intent.class.getClassLoader());
        // Java evaluates arguments left to right, so the first readInt fills the third constructor
        // argument and the second fills the fourth; reading in any other order would swap them.
        return new IntentSenderRequest(sender, fillInIntent, in.readInt(), in.readInt());
    }

    @Override
    public IntentSenderRequest[] newArray(int size) {
        return new IntentSenderRequest[size];
    }
}
