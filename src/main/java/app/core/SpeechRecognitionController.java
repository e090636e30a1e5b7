/*
 * Runs one voice-input session and turns its outcome into a reply. startSession resets the
 * per-session flags and picks a RecognizerAvailability from the installed recognition services and
 * the configured recognizer component. It then either starts listening or requests RECORD_AUDIO
 * through permissionLauncher. Listening uses an embedded SpeechRecognizer created in
 * createAndStart or, if none exists, the intent-based recognizer in launchRecognizer. handleResult
 * publishes at most one payload per session and then finishes or hands the payload to an
 * ObdSession, while cancelListening stops every part.
 */
package app.core;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.speech.SpeechRecognizer;

import com.veltaria.app.R;

import java.util.List;
import java.util.Locale;

public final class SpeechRecognitionController {
    public final ActivityHost context;
    public final SpeechCallback onListening;
    public final SpeechCallback onFinished;
    public final Handler mainHandler;
    /**
     * availability starts as UNAVAILABLE, and each startSession recomputes it before any listening
     * begins.
     */
    public RecognizerAvailability availability;
    public ObdSession audioSession;
    public final androidx.activity.result.ActivityResultLauncher permissionLauncher;
    public final androidx.activity.result.ActivityResultLauncher intentLauncher;
    public SpeechRecognizer recognizer;
    /**
     * active is true from a successful startSession until handleResult or cancelListening. The
     * other entry points return early while it is false.
     */
    public boolean active;
    /**
     * resultDelivered guards handleResult so that only the first payload of a session is
     * published.
     */
    public boolean resultDelivered;
    /**
     * unavailableReported is set on the first intent launch in a session. Any later
     * launchRecognizer call in that session reports the unavailable message instead of launching
     * again.
     */
    public boolean unavailableReported;
    public int retryCount;
    public final SpeechRecognitionListener recognitionListener;

    public SpeechRecognitionController(ActivityHost context, SpeechCallback onListening, SpeechCallback onFinished) {
        super();
        this.context = context;
        this.onListening = onListening;
        this.onFinished = onFinished;
        // This main-looper handler runs the delayed embedded start, and cancelListening clears it.
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.availability = RecognizerAvailability.UNAVAILABLE;
        ResultContract launcherContract = new ResultContract(2);
        // permissionLauncher receives the RECORD_AUDIO request from startSession, and
        // intentLauncher carries the recognizer intent from launchRecognizer.
        this.permissionLauncher = context.registerForResult(new SpeechResultCallback(this, 0), launcherContract);
        ResultContract intentContract = new ResultContract(3);
        this.intentLauncher = context.registerForResult(new SpeechResultCallback(this, 1), intentContract);
        this.recognitionListener = new SpeechRecognitionListener(this);
    }

    public final void startSession() {
        // A session that is already running is left alone, so a second call does not restart it.
        if (active) {
            return;
        }
        // enablePipa runs first, and the session proceeds only if isPipaEnabled then reports true.
        PipaPrefs.enablePipa(context);
        if (!PipaPrefs.isPipaEnabled(context)) {
            return;
        }
        active = true;
        resultDelivered = false;
        retryCount = 0;
        unavailableReported = false;
        // A configured recognizer component allows the intent-based path even when no recognition
        // service resolves.
        boolean allowSystemUi = ProAccessCache.getSpeechRecognizerComponent(context) != null;
        final Intent serviceIntent;
        final List<ResolveInfo> list;
        RecognizerAvailability detected;
        // Example: a resolvable service selects the embedded mode, a configured component alone
        // selects system UI only, and neither selects unavailable. If platform recognition is
        // absent, only the configured component decides.
        if (SpeechRecognizer.isRecognitionAvailable(context)) {
            serviceIntent = new Intent("android.speech.RecognitionService");
            // API 33 and later use the flags-object overload of queryIntentServices, and older
            // versions pass an int flag.
            if (Build.VERSION.SDK_INT >= 33) {
                list = context.getPackageManager().queryIntentServices(serviceIntent, PackageFlags.resolveInfoFlags());
            } else {
                list = context.getPackageManager().queryIntentServices(serviceIntent, 65536);
            }
            // Only the first resolved service is considered.
            ResolveInfo resolveInfo = (ResolveInfo) ListUtils.firstOrNull(list);
            ComponentName foundComponent = null;
            if (resolveInfo != null) {
                if (resolveInfo.serviceInfo != null) {
                    foundComponent = new ComponentName(resolveInfo.serviceInfo.packageName, resolveInfo.serviceInfo.name);
                }
            }
            final ComponentName embeddedComponent = foundComponent;
            if (embeddedComponent != null) {
                detected = RecognizerAvailability.EMBEDDED_WITH_SYSTEM_FALLBACK;
            } else if (allowSystemUi) {
                detected = RecognizerAvailability.SYSTEM_UI_ONLY;
            } else {
                detected = RecognizerAvailability.UNAVAILABLE;
            }
        } else if (allowSystemUi) {
            detected = RecognizerAvailability.SYSTEM_UI_ONLY;
        } else {
            detected = RecognizerAvailability.UNAVAILABLE;
        }
        availability = detected;
        if (!active) {
            return;
        }
        // A status of 0 starts listening at once, and any other status requests RECORD_AUDIO
        // through permissionLauncher.
        int permission = ObdUtils.getPermissionStatus(context, "android.permission.RECORD_AUDIO");
        if (permission == 0) {
            startListeningWithAvailability();
        } else {
            permissionLauncher.launch("android.permission.RECORD_AUDIO");
        }
    }

    public final void startListeningWithAvailability() {
        if (!active) {
            return;
        }
        // With no recognizer available, the unavailable message is published as the session's
        // result.
        if (availability == RecognizerAvailability.UNAVAILABLE) {
            String string = context.getString(R.string.pipa_stt_unavailable);
            handleResult(string);
            return;
        }
        // onListening fires only after availability is known not to be UNAVAILABLE.
        onListening.invoke();
        switch (availability.ordinal()) {
            case 0:
                // Embedded recognizer starts after a short delay
                releaseRecognizer();
                DeferredRunner startTask = new DeferredRunner(this, 0);
                // The 120 ms delayed start follows the release of any previous recognizer, and
                // cancelListening removes it while it is still pending.
                this.mainHandler.postDelayed(startTask, 120L);
                break;
            case 1:
                launchRecognizer();
                break;
            case 2:
                break;
            default:
                // Any ordinal beyond the three handled here throws.
                throw new UnknownModeException();
        }
    }

    public final void createAndStart() {
        if (!active) {
            return;
        }
        final Context applicationContext = context.getApplicationContext();
        final Intent serviceIntent = new Intent("android.speech.RecognitionService");
        final List<ResolveInfo> list;
        if (Build.VERSION.SDK_INT >= 33) {
            list = applicationContext.getPackageManager().queryIntentServices(serviceIntent, PackageFlags.resolveInfoFlags());
        } else {
            list = applicationContext.getPackageManager().queryIntentServices(serviceIntent, 65536);
        }
        // This repeats the service lookup from startSession, so a service that is gone by now
        // leads to the intent-based path.
        ResolveInfo resolveInfo = (ResolveInfo) ListUtils.firstOrNull(list);
        SpeechRecognizer embeddedRecognizer = null;
        ServiceInfo serviceInfo;
        final ComponentName embeddedComponent;
        if (resolveInfo != null && (serviceInfo = resolveInfo.serviceInfo) != null) {
            embeddedComponent = new ComponentName(serviceInfo.packageName, serviceInfo.name);
        } else {
            embeddedComponent = null;
        }
        if (embeddedComponent != null) {
            embeddedRecognizer = SpeechRecognizer.createSpeechRecognizer(applicationContext, embeddedComponent);
        }
        // If no service resolves, the recognizer stays null and control falls back to
        // launchRecognizer.
        if (embeddedRecognizer == null) {
            launchRecognizer();
            return;
        }
        embeddedRecognizer.setRecognitionListener(recognitionListener);
        // The recognizer is stored before startListening so that releaseRecognizer can cancel and
        // destroy it later.
        recognizer = embeddedRecognizer;
        embeddedRecognizer.startListening(createRecognizerIntent());
    }

    /**
     * Builds the recognizer intent that both paths share: a free-form model in the speech locale,
     * no partial results, and up to 3 alternatives. It sets silence windows of 2500 ms for
     * complete input and 2000 ms for possibly complete input.
     */
    public final Intent createRecognizerIntent() {
        Locale speechLocale = AccessService.getSpeechLocale(context);
        Intent intent = new Intent("android.speech.action.RECOGNIZE_SPEECH");
        intent.putExtra("android.speech.extra.LANGUAGE_MODEL", "free_form");
        intent.putExtra("android.speech.extra.LANGUAGE", speechLocale.toLanguageTag());
        intent.putExtra("android.speech.extra.LANGUAGE_PREFERENCE", speechLocale.toLanguageTag());
        intent.putExtra("android.speech.extra.PARTIAL_RESULTS", false);
        intent.putExtra("android.speech.extra.MAX_RESULTS", 3);
        intent.putExtra("calling_package", context.getPackageName());
        intent.putExtra("android.speech.extras.SPEECH_INPUT_COMPLETE_SILENCE_LENGTH_MILLIS", 2500L);
        intent.putExtra("android.speech.extras.SPEECH_INPUT_POSSIBLY_COMPLETE_SILENCE_LENGTH_MILLIS", 2000L);
        return intent;
    }

    public final void launchRecognizer() {
        if (!active) {
            return;
        }
        // Only the first call in a session launches the intent. Any later call publishes the
        // unavailable message instead, so the intent is launched at most once per session.
        if (unavailableReported) {
            String string = context.getString(R.string.pipa_stt_unavailable);
            handleResult(string);
            return;
        }
        unavailableReported = true;
        // Any embedded recognizer is dropped before control passes to the intent-based one.
        releaseRecognizer();
        Intent intent = createRecognizerIntent();
        ComponentName embeddedComponent = ProAccessCache.getSpeechRecognizerComponent(context);
        if (embeddedComponent != null) {
            intent.setComponent(embeddedComponent);
        }
        try {
            intentLauncher.launch(intent);
            return;
        } catch (Exception e) {
            String string2 = context.getString(R.string.pipa_stt_unavailable);
            handleResult(string2);
            return;
        }
    }

    public final void cancelListening() {
        // Clearing active first makes handleResult, createAndStart and launchRecognizer ignore any
        // later calls.
        active = false;
        // A null token removes every pending callback and message, including the delayed embedded
        // start.
        mainHandler.removeCallbacksAndMessages(null);
        releaseRecognizer();
        ObdSession session = audioSession;
        if (session != null) {
            session.release();
        }
        audioSession = null;
    }

    /**
     * cancel runs before destroy, and the field is then nulled so that repeated calls find nothing
     * to release.
     */
    public final void releaseRecognizer() {
        SpeechRecognizer cancelAndDestroy = recognizer;
        if (cancelAndDestroy != null) {
            cancelAndDestroy.cancel();
        }
        SpeechRecognizer recognizer2 = recognizer;
        if (recognizer2 != null) {
            recognizer2.destroy();
        }
        recognizer = null;
    }

    public final void handleResult(String payload) {
        // If a result was already delivered or the session is inactive, the payload is dropped.
        if (resultDelivered) {
            return;
        }
        if (!active) {
            return;
        }
        resultDelivered = true;
        // Ending the session here lets a new startSession begin.
        active = false;
        releaseRecognizer();
        // The payload is published before the code decides whether to finish or hand it on.
        AppRegistry.voiceReplies.setValue(payload);
        // With voice disabled, the session ends at once through onFinished. Otherwise an
        // ObdSession is created with a task for the payload and kept so that cancelListening can
        // release it.
        if (!PipaPrefs.isVoiceEnabled(context)) {
            onFinished.invoke();
            return;
        }
        ObdSession session = new ObdSession(context);
        session.enqueueAndInit(new DtcShareTask(session, payload, this, 2));
        audioSession = session;
    }
}
