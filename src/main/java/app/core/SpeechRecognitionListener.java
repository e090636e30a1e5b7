/*
 * Turns Android speech-recognizer callbacks into calls on a SpeechRecognitionController. An error
 * either relaunches the recognizer, schedules a delayed retry or passes a localized message to
 * handleResult. A final result is trimmed and turned into a reply through ViewFinder.buildReply.
 * The two paths share the controller's retryCount: onError raises it and onResults resets it to
 * zero. The remaining callbacks do nothing.
 */
package app.core;

import android.content.Context;
import android.os.Bundle;
import android.speech.RecognitionListener;

import com.veltaria.app.R;

import java.util.ArrayList;

public final class SpeechRecognitionListener implements RecognitionListener {

    /**
     * Receives every outcome. Its context, unavailableReported flag, retry counter and main
     * handler are read and written directly.
     */
    public final SpeechRecognitionController controller;

    public SpeechRecognitionListener(SpeechRecognitionController speechRecognitionController) {
        this.controller = speechRecognitionController;
    }

    /**
     * The progress callbacks here are no-ops. Only onError and onResults act.
     */
    @Override // android.speech.RecognitionListener
    public final void onBeginningOfSpeech() {
    }

    @Override // android.speech.RecognitionListener
    public final void onBufferReceived(byte[] bArr) {
    }

    @Override // android.speech.RecognitionListener
    public final void onEndOfSpeech() {
    }

    @Override // android.speech.RecognitionListener
    public final void onError(int i) {
        SpeechRecognitionController speechRecognitionController = this.controller;
        // i is one of the SpeechRecognizer.ERROR_* codes
        switch (i) {
            // ERROR_NETWORK_TIMEOUT and ERROR_NETWORK relaunch the recognizer while
            // unavailableReported is false, and report the network message once it is true.
            case 1:
            case 2: {
                if (!speechRecognitionController.unavailableReported) {
                    speechRecognitionController.launchRecognizer();
                    break;
                }
                String string = speechRecognitionController.context.getString(R.string.pipa_stt_network);
                ObdUtils.checkNotNullExpression(string, "getString(...)");
                speechRecognitionController.handleResult(string);
                break;
            }
            // ERROR_AUDIO is reported at once, with no relaunch.
            case 3: {
                String string = speechRecognitionController.context.getString(R.string.pipa_stt_audio);
                ObdUtils.checkNotNullExpression(string, "getString(...)");
                speechRecognitionController.handleResult(string);
                break;
            }
            // ERROR_SERVER follows the same relaunch-or-report rule, with the unavailable message.
            case 4: {
                if (!speechRecognitionController.unavailableReported) {
                    speechRecognitionController.launchRecognizer();
                    break;
                }
                String string = speechRecognitionController.context.getString(R.string.pipa_stt_unavailable);
                ObdUtils.checkNotNullExpression(string, "getString(...)");
                speechRecognitionController.handleResult(string);
                break;
            }
            // ERROR_CLIENT and ERROR_RECOGNIZER_BUSY release the recognizer and retry after 400
            // ms, at most twice in a row. With retryCount 0 or 1 a retry is scheduled and the
            // count becomes 1 or 2. At 2 the recognizer is relaunched with no delay, and the count
            // stays 2 until onResults clears it.
            case 5:
            case 8: {
                int i2 = speechRecognitionController.retryCount;
                if (i2 < 2) {
                    speechRecognitionController.retryCount = i2 + 1;
                    speechRecognitionController.releaseRecognizer();
                    speechRecognitionController.mainHandler.postDelayed(new DeferredRunner(speechRecognitionController, 1), 400L);
                    return;
                }
                speechRecognitionController.launchRecognizer();
                break;
            }
            // ERROR_SPEECH_TIMEOUT and ERROR_NO_MATCH both report the no-match text.
            case 6:
            case 7: {
                String string = speechRecognitionController.context.getString(R.string.pipa_no_match);
                ObdUtils.checkNotNullExpression(string, "getString(...)");
                speechRecognitionController.handleResult(string);
                break;
            }
            // ERROR_INSUFFICIENT_PERMISSIONS reports the microphone-denied text.
            case 9: {
                String string = speechRecognitionController.context.getString(R.string.pipa_mic_denied);
                ObdUtils.checkNotNullExpression(string, "getString(...)");
                speechRecognitionController.handleResult(string);
                break;
            }
            // Any other code uses the relaunch-or-report rule with the generic error text.
            default: {
                if (!speechRecognitionController.unavailableReported) {
                    speechRecognitionController.launchRecognizer();
                    break;
                }
                String string = speechRecognitionController.context.getString(R.string.pipa_stt_error);
                ObdUtils.checkNotNullExpression(string, "getString(...)");
                speechRecognitionController.handleResult(string);
                break;
            }
        }
    }

    @Override // android.speech.RecognitionListener
    public final void onEvent(int i, Bundle bundle) {
    }

    @Override // android.speech.RecognitionListener
    public final void onPartialResults(Bundle bundle) {
    }

    @Override // android.speech.RecognitionListener
    public final void onReadyForSpeech(Bundle bundle) {
    }

    @Override // android.speech.RecognitionListener
    public final void onResults(Bundle bundle) {
        String str;
        ArrayList<String> stringArrayList;
        String str2;
        SpeechRecognitionController speechRecognitionController = this.controller;
        // Any delivered result, even an empty one, restores the two retries for client and busy
        // errors.
        speechRecognitionController.retryCount = 0;
        // Only the first candidate under RESULTS_RECOGNITION is used. A null bundle, a missing or
        // empty list or a null first entry leaves str null.
        if (bundle != null && (stringArrayList = bundle.getStringArrayList("results_recognition")) != null && (str2 = (String) ListUtils.firstOrNull(stringArrayList)) != null) {
            str = StringUtils.trim(str2).toString();
        } else {
            str = null;
        }
        // Blank text after trimming counts as no match. For example, "  " gives the no-match
        // message, while " hello " reaches buildReply as "hello".
        if (str != null && !StringUtils.isBlank(str)) {
            speechRecognitionController.handleResult(ViewFinder.buildReply(speechRecognitionController.context, str));
            return;
        }
        Context context = speechRecognitionController.context;
        String string = context.getString(R.string.pipa_no_match);
        ObdUtils.checkNotNullExpression(string, "getString(...)");
        speechRecognitionController.handleResult(string);
    }

    @Override // android.speech.RecognitionListener
    public final void onRmsChanged(float f) {
    }
}
