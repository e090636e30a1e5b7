package app.core;

import android.window.OnBackInvokedCallback;

/** Holds the back callback registered for a view; null while none is registered. */
public final class BackOwner {
    public OnBackInvokedCallback callback;
}
