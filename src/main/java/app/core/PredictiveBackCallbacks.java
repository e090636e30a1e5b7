package app.core;

import android.window.OnBackInvokedCallback;

public final class PredictiveBackCallbacks {
    public static final PredictiveBackCallbacks INSTANCE = new PredictiveBackCallbacks();

    /**
     * All four handlers are checked for null up front, so a missing one fails when the callback is
     * built rather than on the first back gesture.
     */
    public final OnBackInvokedCallback createCallback(Transformer onBackStarted, Transformer onBackProgressed, SpeechCallback onBackInvoked, SpeechCallback onBackCancelled) {
        ObdUtils.checkNotNullParameter(onBackStarted, "onBackStarted");
        ObdUtils.checkNotNullParameter(onBackProgressed, "onBackProgressed");
        ObdUtils.checkNotNullParameter(onBackInvoked, "onBackInvoked");
        ObdUtils.checkNotNullParameter(onBackCancelled, "onBackCancelled");
        return new BackCallbackAdapter(onBackStarted, onBackProgressed, onBackInvoked, onBackCancelled);
    }
}
