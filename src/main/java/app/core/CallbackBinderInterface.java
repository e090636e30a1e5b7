package app.core;

import android.os.IInterface;

/**
 * Binder interface that delivers one result code and bundle to the receiving process
 * (IResultReceiver).
 */
public interface CallbackBinderInterface extends IInterface {
    String DESCRIPTOR = "android.support.v4.os.IResultReceiver";
}
