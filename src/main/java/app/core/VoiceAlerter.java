/*
 * Speaks vehicle alerts through TextToSpeech and paces them so the driver is not flooded.
 * handleAlerts filters the current alerts and waits until each has been present for a stability
 * time. It then either speaks the one ready alert or rotates through several ready alerts, keeping
 * a shared gap between them and a cooldown per key. First-seen and last-spoken times, the batch
 * signature, the rotation index and the last speak time carry this pacing between calls. Every
 * utterance goes through speak, which checks cooldown and readiness, requests transient audio
 * focus and records the time.
 */
package app.core;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

public final class VoiceAlerter {

    public final Context context;

    public TextToSpeech tts;
    /**
     * Set only by updateLanguage; while it is false, handleAlerts stores its input in pending and
     * speak stays silent.
     */
    public final AtomicBoolean ready = new AtomicBoolean(false);

    /**
     * Holds the last time each key was spoken, which isCooldownOver uses; resetBatch leaves it
     * untouched.
     */
    public final LinkedHashMap<String, Long> lastSpokenByKey = new LinkedHashMap<>();
    public final LinkedHashMap<String, Long> firstSeenByKey = new LinkedHashMap<>();

    /**
     * alertIndex, lastSpeakTime, lastBatchKey and announceAll together track the rotation through
     * the current alert set, and all four are reset when that set changes.
     */
    public int alertIndex = 0;
    public long lastSpeakTime = 0;
    public String lastBatchKey = null;
    public boolean announceAll = false;

    public AudioFocusRequest focusRequest;

    public ValuePair pending;

    public VoiceAlerter(Context context) {
        this.context = context;
    }

    public final void abandonFocus() {
        AudioManager am = context.getSystemService(AudioManager.class);
        if (am == null) return;

        if (focusRequest != null) am.abandonAudioFocusRequest(focusRequest);
        focusRequest = null;
    }

    public final void updateLanguage() {
        if (tts == null) return;

        int result = tts.setLanguage(AccessService.speechLocale(context));
        // A missing or unsupported language leaves the engine unready, so later alerts are held
        // rather than spoken.
        if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
            ready.set(false);
        } else {
            ready.set(true);
        }
    }


    public final void handleAlerts(
            @androidx.annotation.NonNull DashboardAlerts alerts,
            @androidx.annotation.NonNull ObdSnapshot snapshot
    ) {
        boolean forced = AccessService.isForced(alerts);
        boolean hasAlert = alerts.fuelLevel != AlertLevel.NORMAL;

        // When a fuel alert is present and voice alerts are turned off, nothing is done unless the
        // alerts are forced.
        if (!forced && hasAlert && !AppUtils.isVoiceAlertsEnabled(context)) return;
        if (!ready.get()) {
            // Only the latest alerts are kept; each call overwrites the previous pending pair.
            pending = new ValuePair(alerts, snapshot);
            return;
        }
        pending = null;

        ArrayList<Alert> activeAlerts = AccessService.buildVoiceAlerts(context, alerts, snapshot);
        List<Alert> allAlerts = new ArrayList<>();
        for (Alert a : activeAlerts) {
            // Fuel alerts are dropped whenever voice alerts are off, even when the alerts are
            // forced.
            if (a.key.startsWith("fuel-") && !AppUtils.isVoiceAlertsEnabled(context)) continue;
            allAlerts.add(a);
        }

        if (allAlerts.isEmpty()) {
            resetBatch();
            // Clearing the first-seen times means an alert that comes back must wait out its
            // stability time again.
            firstSeenByKey.clear();
            return;
        }

        List<String> activeKeys = new ArrayList<>(ListUtils.collectionSizeOrDefault(allAlerts));
        for (Alert a : allAlerts) activeKeys.add(a.key);
        Set<String> activeKeySet = ListUtils.toSet(activeKeys);

        // Prune stale entries for resolved alerts.
        firstSeenByKey.keySet().retainAll(activeKeySet);

        // Track when each alert was first observed.
        long now = System.currentTimeMillis();
        for (Alert a : allAlerts) {
            firstSeenByKey.putIfAbsent(a.key, now);
        }

        // Detect a change in which alerts are present and restart the announcement cycle.
        String currentKey = ListUtils.joinToString(allAlerts, "|", null, null, new LimitedBuffer(22), 30);
        if (!currentKey.equals(lastBatchKey)) {
            lastBatchKey = currentKey;
            alertIndex = 0;
            lastSpeakTime = 0;
            // A new batch with more than one alert gets a single immediate introduction before the
            // rotation starts.
            announceAll = allAlerts.size() > 1;
        }

        // Only consider alerts that have been present long enough.
        List<Alert> readyAlerts = new ArrayList<>();
        for (Alert a : allAlerts) {
            Long firstSeen = firstSeenByKey.get(a.key);
            if (firstSeen != null) {
                // Urgent alerts must persist for 3 s and others for 5 s. For example, an urgent
                // alert first seen at 10000 ms becomes ready at 13000 ms.
                long stabilityThreshold = a.urgent ? 3000L : 5000L;
                if (System.currentTimeMillis() - firstSeen >= stabilityThreshold) {
                    readyAlerts.add(a);
                }
            }
        }
        if (readyAlerts.isEmpty()) return;

        long speakTime = System.currentTimeMillis();
        if (readyAlerts.size() == 1) {
            Alert a = readyAlerts.get(0);
            // A lone ready alert skips the shared 10 s gap and obeys only its own cooldown.
            if (isCooldownOver(a.key, a.urgent)) {
                speak(a.key, a.text, a.urgent, false);
            }
            return;
        }

        if (announceAll) {
            announceAll = false;
            Alert intro = readyAlerts.get(0);
            // Passing force as true bypasses the cooldown, so the introduction always speaks the
            // first ready alert's text if the engine is ready.
            speak(intro.key, intro.text, intro.urgent, true);
            lastSpeakTime = speakTime;
            return;
        }

        // The first rotated alert after a reset may speak at once; after that, at least 10 s must
        // pass. With lastSpeakTime at 100000 and now at 108000, nothing is spoken.
        long minGap = lastSpeakTime == 0 ? 0 : 10_000L;
        if (speakTime - lastSpeakTime < minGap) return;

        // Tries each ready alert at most once, starting at alertIndex, and advances the index past
        // alerts still in cooldown. With three alerts and index 2, the order tried is 2, 0, 1.
        for (int i = 0; i < readyAlerts.size(); i++) {
            Alert next = readyAlerts.get(alertIndex % readyAlerts.size());
            alertIndex = (alertIndex + 1) % readyAlerts.size();
            if (isCooldownOver(next.key, next.urgent)) {
                lastSpeakTime = speakTime;
                speak(next.key, next.text, next.urgent, false);
                break;
            }
        }
    }

    public final boolean isCooldownOver(String key, boolean urgent) {
        long now = System.currentTimeMillis();
        long last = lastSpokenByKey.getOrDefault(key, 0L);
        // Urgent alerts wait 18 s and others 45 s. A key never spoken defaults to 0, so its first
        // check passes.
        long cooldown = urgent ? 18_000 : 45_000;
        return (now - last) >= cooldown;
    }

    public final void resetBatch() {
        alertIndex = 0;
        lastSpeakTime = 0;
        lastBatchKey = null;
        announceAll = false;
    }

    public final void speak(String key, String text, boolean urgent, boolean force) {
        // force skips only the cooldown; the engine must still exist and be ready.
        if (!force && !isCooldownOver(key, urgent)) return;
        if (tts == null || !ready.get()) return;

        AudioManager am = context.getSystemService(AudioManager.class);
        if (am != null) {
            AudioAttributes attributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_ALARM)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                    .build();
            focusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK)
                    .setAudioAttributes(attributes)
                    .setAcceptsDelayedFocusGain(false)
                    .build();
            // If focus is refused, the method returns before recording the time, so the alert's
            // cooldown is not used up.
            if (am.requestAudioFocus(focusRequest) != AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                return;
            }
        }

        // The time is recorded before the speak call, so the cooldown starts even if the engine
        // then reports an error.
        lastSpokenByKey.put(key, System.currentTimeMillis());
        tts.setSpeechRate(urgent ? 1.05f : 0.95f);

        String utteranceId = "obd-" + key + "-" + System.currentTimeMillis();
        Bundle params = new Bundle();
        params.putInt(TextToSpeech.Engine.KEY_PARAM_STREAM, AudioManager.STREAM_ALARM);

        // QUEUE_FLUSH drops any utterance that is queued or playing, so the newest alert
        // interrupts the previous one.
        int result = tts.speak(text, TextToSpeech.QUEUE_FLUSH, params, utteranceId);
        if (result == TextToSpeech.ERROR) {
            // On an error, focus is released right away, since nothing will play.
            abandonFocus();
        }
    }

    public final void speakText(String text) {
        if (!ready.get()) return;
        // A fresh nanoTime key means no cooldown ever blocks plain text, and each call adds a new
        // entry to lastSpokenByKey.
        speak("plain-" + System.nanoTime(), text, false, true);
    }
}
