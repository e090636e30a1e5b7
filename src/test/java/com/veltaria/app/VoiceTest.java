/*
 * Tests the voice assistant, Pipa, under Robolectric. Speech recognition is simulated by granting
 * the microphone permission, registering a recognition service and pushing result bundles into the
 * latest SpeechRecognizer. Spoken answers are read from the shadow of the newest TextToSpeech
 * after its init is reported. The command matcher's groups are checked in English and Arabic,
 * together with replies built from live trouble codes. The last test connects the foreground
 * service over Wi-Fi to the simulated adapter and checks which alerts are spoken. Static state in
 * ObdUtilKt, AppSettings and ProAccessCache is reset before and after each test so readings and
 * announcers do not leak between tests.
 */
package com.veltaria.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;
import android.speech.SpeechRecognizer;
import android.speech.tts.TextToSpeech;

import com.google.android.material.chip.Chip;
import com.veltaria.app.obd.Elm327ForegroundService;
import com.veltaria.app.voice.PipaHubActivity;
import com.veltaria.app.voice.PipaVoiceActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowTextToSpeech;

import app.core.AppHelpers;
import app.core.AppSettings;
import app.core.CommandIntent;
import app.core.ConnectionState2;
import app.core.DtcRecord;
import app.core.ObdSnapshot;
import app.core.MathUtils;
import app.core.ObdUtilKt;
import app.core.ProAccessCache;
import app.core.QuickMenuItems;
import app.core.ViewFinder;
import app.core.VoiceAlerter;
import app.core.VoiceCommandMatcher;
import stubs.Elm327Simulator;
import stubs.ServiceStubs;
import stubs.StubNetwork;

@RunWith(RobolectricTestRunner.class)
public class VoiceTest {
    /**
     * Fields are per test instance; obd is set only by the adapter test, which is why stop checks
     * it for null.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final ServiceStubs services = new ServiceStubs();
    private final Elm327Simulator adapter = new Elm327Simulator();
    private ServiceController<Elm327ForegroundService> obd;

    @Before
    public void paidAccess() throws Exception {
        StubNetwork.route(services.start(0));
        services.markPaid(AppHelpers.getDeviceIdHash(app), 30);
        assertTrue(ProAccessCache.loadAccessState(app).accessActive);
        ShadowTextToSpeech.addLanguageAvailability(Locale.US);
        ObdUtilKt.voiceAnnouncer = null;
        AppSettings.snapshot.setValue(ObdSnapshot.EMPTY);
    }

    @After
    public void stop() {
        if (obd != null) obd.destroy();
        adapter.stop();
        services.stop();
        ProAccessCache.accessState = null;
        ObdUtilKt.voiceAnnouncer = null;
        AppSettings.snapshot.setValue(ObdSnapshot.EMPTY);
    }

    /**
     * Polls for up to 10 seconds of wall time, each round advancing the looper 50 ms and sleeping
     * 50 ms so background threads can progress. The final assert fails if the deadline passed
     * first.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }

    /** Speaks what is waiting on the newest TextToSpeech once its engine is up; returns its shadow. */
    private static org.robolectric.shadows.ShadowTextToSpeech initLastTts() {
        // Takes the last TextToSpeech created, so call it right after the code under test has
        // created the instance that should speak.
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // The looper is idled after the init so that speech queued before the engine was ready is
        // recorded before the shadow is read.
        Shadows.shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        return Shadows.shadowOf(tts);
    }

    /** Microphone permission and a speech recognition service, as on a phone. */
    private void installRecognizer() {
        // Recognition services are found through the package manager by the
        // android.speech.RecognitionService action in the default category, so the service is
        // registered together with that intent filter.
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ComponentName recognizer = new ComponentName("com.google.android.tts", "com.google.RecognitionService");
        Shadows.shadowOf(app.getPackageManager()).addServiceIfNotPresent(recognizer);
        IntentFilter recognition = new IntentFilter("android.speech.RecognitionService");
        recognition.addCategory(Intent.CATEGORY_DEFAULT);
        Shadows.shadowOf(app.getPackageManager()).addIntentFilterForService(recognizer, recognition);
    }

    /** The system's voice command intent resolves to the screenless Pipa, which answers aloud. */
    @Test
    public void voiceCommandIntentStartsTheScreenlessPipa() {
        // The snapshot holds 72 as the speed and 93 as the coolant temperature, the values the
        // spoken answers quote.
        AppSettings.snapshot.setValue(new ObdSnapshot(1850, 72, 93, 14.1f, null, false, 60));
        installRecognizer();
        Intent voice = new Intent(Intent.ACTION_VOICE_COMMAND).addCategory(Intent.CATEGORY_DEFAULT);
        // Resolving ACTION_VOICE_COMMAND through the package manager checks the manifest. It must
        // land on PipaVoiceActivity and that activity must be exported so the system can start it.
        android.content.pm.ResolveInfo target = app.getPackageManager().resolveActivity(voice, 0);
        assertEquals(PipaVoiceActivity.class.getName(), target.activityInfo.name);
        assertTrue(target.activityInfo.exported);

        // The intent is made explicit to the resolved class so Robolectric builds that activity
        // with the same action.
        voice.setClassName(app, target.activityInfo.name);
        PipaVoiceActivity pipa = Robolectric.buildActivity(PipaVoiceActivity.class, voice).setup().get();
        assertFalse(pipa.isFinishing());
        // 200 ms of looper time lets the activity start listening before results are delivered to
        // the latest recognizer.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Bundle results = new Bundle();
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(List.of("What is my speed")));
        // The phrase arrives as if the user had said it, and the answer is read from the newest
        // TextToSpeech.
        Shadows.shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(results);
        assertTrue(initLastTts().getLastSpokenText().contains("Your speed is 72 km/h."));
    }

    /** The hub's chips and talk button; a recognised question is answered aloud. */
    @Test
    public void hubAnswersRecognisedQuestionsFromTheLiveReadingAndRunsCommands() {
        AppSettings.snapshot.setValue(new ObdSnapshot(1850, 72, 93, 14.1f, null, false, 60));
        installRecognizer();

        PipaHubActivity hub = Robolectric.buildActivity(PipaHubActivity.class).setup().get();
        // There is one chip per quick menu item, and the first one is the speed question.
        assertEquals(QuickMenuItems.items.size(), hub.binding.quickChipGroup.getChildCount());
        assertEquals(hub.getString(R.string.pipa_quick_speed),
                ((Chip) hub.binding.quickChipGroup.getChildAt(0)).getText().toString());

        // The talk button starts listening in the same way as the screenless activity.
        hub.binding.pipaTalkButton.performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        SpeechRecognizer listening = ShadowSpeechRecognizer.getLatestSpeechRecognizer();
        Bundle results = new Bundle();
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(List.of("What is my speed")));
        Shadows.shadowOf(listening).triggerOnResults(results);
        ShadowTextToSpeech spoken = initLastTts();
        assertTrue(spoken.getLastSpokenText(), spoken.getLastSpokenText().contains("Your speed is 72 km/h."));
        // Once the utterance with id pipa is reported done and the looper idles, the response text
        // must equal the last spoken answer.
        spoken.getUtteranceProgressListener().onDone("pipa");
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(spoken.getLastSpokenText(), hub.responseText.getText().toString());

        // Chips run their (Arabic) command as if spoken: coolant is answered, maps opens navigation.
        hub.binding.quickChipGroup.getChildAt(1).performClick();
        // The second chip gets its answer from the same snapshot, coolant 93.
        assertTrue(initLastTts().getLastSpokenText().contains("Coolant temperature is 93"));
        // Registers a maps app that handles VIEW intents with the google.navigation scheme, so the
        // last chip has an activity to resolve to.
        ComponentName mapsApp = new ComponentName("com.google.android.apps.maps", "com.google.Maps");
        IntentFilter navigation = new IntentFilter(Intent.ACTION_VIEW);
        navigation.addCategory(Intent.CATEGORY_DEFAULT);
        navigation.addDataScheme("google.navigation");
        Shadows.shadowOf(app.getPackageManager()).addActivityIfNotPresent(mapsApp);
        Shadows.shadowOf(app.getPackageManager()).addIntentFilterForActivity(mapsApp, navigation);
        hub.binding.quickChipGroup.getChildAt(QuickMenuItems.items.size() - 1).performClick();
        Intent maps = Shadows.shadowOf(hub).getNextStartedActivity();
        // The started intent is pinned to the maps package and carries a navigation URI.
        assertEquals("com.google.android.apps.maps", maps.getPackage());
        assertEquals("google.navigation", maps.getData().getScheme());
    }

    /** The matching rules: group order, both languages, normalising, codes, blank and unknown input. */
    @Test
    public void commandMatchingRules() {
        // Each pair is input text and the name of the expected CommandIntent constant, and the
        // input is normalised first. max speed lands on TRIP_MAX_SPEED rather than SPEED, and the
        // Arabic high-speed phrase is accepted with and without the hamza on its first letter. A
        // doubled space is tolerated, blank input gives HELP and unmatched text gives UNKNOWN.
        String[][] cases = {
                {"What is my SPEED", "SPEED"}, {"max speed", "TRIP_MAX_SPEED"}, {"coolant temperature", "COOLANT"},
                {"show trouble codes", "DTC_LIST"}, {"battery voltage", "BATTERY"}, {"rpm", "RPM"},
                {"previous track", "MEDIA_PREVIOUS"}, {"next song", "MEDIA_NEXT"}, {"open maps", "OPEN_MAPS"},
                {"play music", "MEDIA_PLAY_PAUSE"}, {"spotify", "OPEN_MUSIC"}, {"help", "HELP"},
                {"كم السرعة", "SPEED"}, {"أعلى سرعة", "TRIP_MAX_SPEED"}, {"اعلى سرعة", "TRIP_MAX_SPEED"},
                {"غيار زيت المحرك", "OIL_ENGINE"}, {"الأعطال", "DTC_LIST"}, {"حرارة  المحرك", "COOLANT"},
                {"  ", "HELP"}, {"banana", "UNKNOWN"},
        };
        for (String[] c : cases) {
            assertEquals(c[0], CommandIntent.valueOf(c[1]),
                    VoiceCommandMatcher.parseIntent(VoiceCommandMatcher.normalize(c[0])));
        }
        // A named code is explained; the code list and missing readings come from the live state.
        assertTrue(ViewFinder.buildReply(app, "what is p0301").contains("P0301"));
        // Four live codes; the reply must end with the count 4 followed by only the first three
        // codes.
        AppSettings.dtcLive.setValue(List.of(new DtcRecord("P0133", null), new DtcRecord("P0420", null),
                new DtcRecord("P0301", null), new DtcRecord("P0171", null)));
        assertTrue(ViewFinder.buildReply(app, "trouble codes")
                .endsWith(app.getString(R.string.pipa_dtc_many, 4, "P0133, P0420, P0301")));
        // With the empty snapshot from setup, a coolant question ends with the no-data text.
        assertTrue(ViewFinder.buildReply(app, "coolant").endsWith(app.getString(R.string.pipa_no_data)));
        // dtcLive is static and stop does not reset it, so it is cleared here.
        AppSettings.dtcLive.setValue(List.of());
    }

    private ShadowTextToSpeech connectAndInitAlerter(int port) throws InterruptedException {
        // Clearing the announcer first means the wait below sees the announcer created by this
        // connection, not an earlier one.
        ObdUtilKt.voiceAnnouncer = null;
        // For the Wi-Fi transport the connect action takes host and port in device_mac, pointing
        // at the local simulator.
        obd.get().onStartCommand(new Intent("com.veltaria.app.obd.ACTION_CONNECT")
                .putExtra("device_mac", "127.0.0.1:" + port), 0, 1);
        // Waits until both the new announcer exists and the service reports CONNECTED before its
        // engine is initialised.
        waitFor(() -> ObdUtilKt.voiceAnnouncer != null && Elm327ForegroundService.state == ConnectionState2.CONNECTED);
        VoiceAlerter alerter = ObdUtilKt.voiceAnnouncer;
        Shadows.shadowOf(alerter.tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        return Shadows.shadowOf(alerter.tts);
    }

    /** Connected to the adapter, a critical coolant reading and the user's stop are spoken. */
    @Test
    public void alertsAndDisconnectAreSpokenWhenTheOptionsSaySo() throws Exception {
        // 108 is set on the simulated car before it starts, so the first readings already carry
        // the critical coolant value.
        adapter.car.coolantC = 108;
        int port = adapter.start(0);
        // The Wi-Fi transport is chosen in obd_prefs before the service is created.
        app.getSharedPreferences("obd_prefs", 0).edit().putString("transport_type", "wifi").commit();
        obd = Robolectric.buildService(Elm327ForegroundService.class).create();
        ShadowTextToSpeech spoken = connectAndInitAlerter(port);
        String critical = app.getString(R.string.alert_coolant_critical, MathUtils.formatTemperature(app, 108));
        // The expected alert is built from the same string resource and temperature formatter the
        // app uses for 108.
        waitFor(() -> spoken.getSpokenTextList().contains(critical));
        obd.get().onStartCommand(new Intent("com.veltaria.app.obd.ACTION_STOP"), 0, 2);
        // The stop action speaks the disconnect message right away, so it is the last spoken text
        // straight after onStartCommand.
        assertEquals(app.getString(R.string.voice_disconnect), spoken.getLastSpokenText());

        // The drive-voice dialog's Save turned the disconnect announcement off, and connecting keeps
        // that choice: the stop is silent.
        app.getSharedPreferences("obd_user_prefs", 0).edit().putBoolean("voice_disconnect", false).commit();
        // The reconnect creates a new announcer. The disconnect message must not be in its spoken
        // list, yet the service still ends STOPPED.
        ShadowTextToSpeech again = connectAndInitAlerter(port);
        obd.get().onStartCommand(new Intent("com.veltaria.app.obd.ACTION_STOP"), 0, 3);
        assertFalse(again.getSpokenTextList().contains(app.getString(R.string.voice_disconnect)));
        assertEquals(ConnectionState2.STOPPED, Elm327ForegroundService.state);
    }
}
