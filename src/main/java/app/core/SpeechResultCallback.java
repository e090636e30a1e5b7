/*
 * Routes the two activity results of a speech-recognition flow back to its controller. A granted
 * microphone permission starts listening. A refusal, a cancelled or empty recognition, or a real
 * hypothesis each ends in exactly one call to controller.handleResult. That call gets either a
 * localized message or a reply built from the recognised text.
 */
package app.core;

import android.app.Activity;
import android.content.Intent;
import android.speech.RecognizerIntent;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.veltaria.app.R;

import java.util.ArrayList;

/**
 * Activity results of a SpeechRecognitionController; kind 0 is the RECORD_AUDIO request (Boolean),
 * 1 the recognizer activity (ActivityResult whose first hypothesis is answered like a recognised
 * phrase).
 */
public final class SpeechResultCallback implements ActivityResultCallback<Object> {
    public final SpeechRecognitionController controller;
    public final int kind;

    public SpeechResultCallback(SpeechRecognitionController controller, int kind) {
        this.controller = controller;
        this.kind = kind;
    }

    @Override
    public void onActivityResult(Object result) {
        if (kind == 0) {
            // Kind 0 carries the permission launcher's Boolean. Anything but TRUE, null included,
            // counts as denied.
            if (Boolean.TRUE.equals(result)) {
                controller.startListeningWithAvailability();
            } else {
                controller.handleResult(controller.context.getString(R.string.pipa_mic_denied));
            }
            return;
        }
        ActivityResult activityResult = (ActivityResult) result;
        Intent data = activityResult.getData();
        // A cancelled result or a missing intent gives null here, and that falls through to the
        // no-match message.
        ArrayList<String> results = activityResult.getResultCode() == Activity.RESULT_OK && data != null
                ? data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS) : null;
        // Only the first hypothesis is used, and it is trimmed first. A blank one such as "  "
        // becomes empty and is treated as no match.
        String text = results != null && !results.isEmpty() && results.get(0) != null ? results.get(0).trim() : "";
        if (text.isEmpty()) {
            controller.handleResult(controller.context.getString(R.string.pipa_no_match));
        } else {
            controller.handleResult(ViewFinder.buildReply(controller.context, text));
        }
    }
}
