package app.core;

import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Init and utterance listener of a TextToSpeech engine; kind picks the owner: 0 a VoiceAlerter
 * (sets the language, speaks the alerts held back while starting, drops audio focus after each
 * utterance), 1 an ObdSession in its speech role (marks it ready, runs its queued callbacks and
 * the waiting text, and calls an utterance's callback on the main thread once it is spoken).
 */
public final class TtsInitListener extends UtteranceProgressListener implements TextToSpeech.OnInitListener {
    public final int kind;
    public final Object owner;

    public TtsInitListener(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public void onInit(int status) {
        if (kind == 0) {
            VoiceAlerter alerter = (VoiceAlerter) owner;
            if (status != TextToSpeech.SUCCESS || alerter.tts == null) {
                return;
            }
            alerter.tts.setOnUtteranceProgressListener(this);
            alerter.updateLanguage();
            ValuePair pending = alerter.pending;
            if (pending != null) {
                alerter.handleAlerts((DashboardAlerts) pending.first, (ObdSnapshot) pending.second);
            }
            return;
        }
        ObdSession session = (ObdSession) owner;
        TextToSpeech tts = (TextToSpeech) session.tts;
        // A session released while the engine was starting stays released.
        if (tts == null) {
            return;
        }
        if (status == TextToSpeech.SUCCESS) {
            tts.setLanguage(AccessService.speechLocale(session.context));
            tts.setOnUtteranceProgressListener(this);
            ((AtomicBoolean) session.refreshing).set(true);
        }
        session.runPendingActions();
        // Text handed to speak() before the engine was ready; without an engine speakNow only
        // calls its callback.
        if (session.handler instanceof String) {
            String text = (String) session.handler;
            SpeechCallback callback = (SpeechCallback) session.zoneId;
            session.handler = null;
            session.zoneId = null;
            session.speakNow(text, callback);
        }
    }

    @Override
    public void onStart(String utteranceId) {
    }

    @Override
    public void onDone(String utteranceId) {
        finished();
    }

    @Override
    public void onError(String utteranceId) {
        finished();
    }

    private void finished() {
        if (kind == 0) {
            ((VoiceAlerter) owner).abandonFocus();
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            ObdSession session = (ObdSession) owner;
            SpeechCallback callback = (SpeechCallback) session.statusView;
            session.statusView = null;
            if (callback != null) {
                callback.invoke();
            }
        });
    }
}
