/*
 * The shared INSTANCE builds OnBackAnimationCallback objects for the system back gesture. Start
 * and progress events go to Transformer handlers, each event wrapped in a new MotionTransition.
 * Invoke and cancel carry no event, so their SpeechCallback handlers are called with no arguments.
 */
package app.core;

import android.window.BackEvent;
import android.window.OnBackAnimationCallback;
import android.window.OnBackInvokedCallback;

public final class PredictiveBackCallbacks {
    public static final PredictiveBackCallbacks INSTANCE = new PredictiveBackCallbacks();

    public final OnBackInvokedCallback createCallback(Transformer onBackStarted, Transformer onBackProgressed, SpeechCallback onBackInvoked, SpeechCallback onBackCancelled) {
        // All four handlers are checked before the callback is built. A missing one fails here
        // instead of partway through a gesture.
        ObdUtils.checkParameterNotNull(onBackStarted, "onBackStarted");
        ObdUtils.checkParameterNotNull(onBackProgressed, "onBackProgressed");
        ObdUtils.checkParameterNotNull(onBackInvoked, "onBackInvoked");
        ObdUtils.checkParameterNotNull(onBackCancelled, "onBackCancelled");
        // Gesture events reach the handlers as MotionTransition steps.
        return new OnBackAnimationCallback() {
            @Override
            public void onBackStarted(BackEvent backEvent) {
                onBackStarted.transform(new MotionTransition(backEvent));
            }

            @Override
            public void onBackProgressed(BackEvent backEvent) {
                onBackProgressed.transform(new MotionTransition(backEvent));
            }

            @Override
            public void onBackInvoked() {
                onBackInvoked.invoke();
            }

            @Override
            public void onBackCancelled() {
                onBackCancelled.invoke();
            }
        };
    }
}
