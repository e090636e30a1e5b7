package app.core;

import android.os.Bundle;

/**
 * Receives the result a CallbackBinderStub gets over binder.
 */
public interface CallbackTarget {
    void onResult(int resultCode, Bundle resultData);
}
