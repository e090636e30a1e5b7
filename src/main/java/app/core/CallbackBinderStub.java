/*
 * Receives binder calls for the callback interface and forwards them to a CallbackTarget. The
 * constructor registers this object as the local implementation under the interface descriptor,
 * which is why asBinder returns the object itself. onTransact checks the caller's descriptor on
 * user transaction codes and answers the interface query with the descriptor. For code 1 it
 * unpacks a result code and an optional Bundle, then calls onResult.
 */
package app.core;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class CallbackBinderStub extends Binder implements CallbackBinderInterface {
    public static final int DEFAULT_CODE = 0;
    public final CallbackTarget callback;

    public CallbackBinderStub(CallbackTarget callback) {
        this.callback = callback;
        attachInterface(this, CallbackBinderInterface.DESCRIPTOR);
    }

    @Override // android.os.IBinder
    public final IBinder asBinder() {
        return this;
    }

    @Override // android.os.Binder
    public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        String str = CallbackBinderInterface.DESCRIPTOR;
        // Codes 1 through 16777215 form the user transaction range. System codes such as the
        // interface query skip the descriptor check.
        if (code >= 1 && code <= 16777215) {
            data.enforceInterface(str);
        }
        // INTERFACE_TRANSACTION
        if (code == 1598968902) {
            reply.writeString(str);
            return true;
        }
        if (code == 1) {
            int resultCode = data.readInt();
            // A leading int says whether a Bundle follows: 0 means null, and any other value reads
            // the Bundle from the parcel.
            Bundle bundle = data.readInt() != 0 ? (Bundle) Bundle.CREATOR.createFromParcel(data) : null;
            this.callback.onResult(resultCode, bundle);
            return true;
        }
        // Any other code falls through to Binder's default handling.
        return super.onTransact(code, data, reply, flags);
    }
}
