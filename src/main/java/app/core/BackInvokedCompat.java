/*
 * Thin bridge to the API 33 OnBackInvokedDispatcher. It turns a SpeechCallback into a platform
 * back callback and passes registration and removal straight through to the dispatcher.
 */
package app.core;

import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

/**
 * API 33 system back: an invoke-only callback, and its (un)registration with a window's
 * dispatcher.
 */
public final class BackInvokedCompat {
    public static final BackInvokedCompat INSTANCE = new BackInvokedCompat();

    public final OnBackInvokedCallback createCallback(SpeechCallback onBackInvoked) {
        // The method reference drops invoke's return value, because the platform callback returns
        // void.
        return onBackInvoked::invoke;
    }

    public final void registerCallback(OnBackInvokedDispatcher dispatcher, int priority, OnBackInvokedCallback callback) {
        dispatcher.registerOnBackInvokedCallback(priority, callback);
    }

    /**
     * The callback must be the same instance that was registered, or nothing is removed.
     */
    public final void unregisterCallback(OnBackInvokedDispatcher dispatcher, OnBackInvokedCallback callback) {
        dispatcher.unregisterOnBackInvokedCallback(callback);
    }
}
