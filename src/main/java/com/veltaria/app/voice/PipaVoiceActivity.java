package com.veltaria.app.voice;

import android.os.Bundle;
import android.widget.Toast;

import com.veltaria.app.R;

import app.core.ActivityHost;
import app.core.ActivitySupplier;
import app.core.PipaPrefs;
import app.core.SpeechRecognitionController;
import app.core.UnitObject;

/**
 * Screenless Pipa (Pro): listens once as soon as it opens, answers, and finishes when the session
 * ends (ActivitySupplier kind 4).
 */
public final class PipaVoiceActivity extends ActivityHost {
    public static final int DEFAULT_MODE = 0;

    public SpeechRecognitionController session;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!PipaPrefs.hasProAccess(this)) {
            Toast.makeText(this, R.string.pro_feature_locked, Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        session = new SpeechRecognitionController(this, () -> UnitObject.INSTANCE, new ActivitySupplier(this, 4));
        session.startSession();
        // Nothing to wait for when the user has switched Pipa off.
        if (!session.active) {
            finish();
        }
    }

    @Override
    public void onDestroy() {
        if (session != null) {
            session.cancelListening();
        }
        super.onDestroy();
    }
}
