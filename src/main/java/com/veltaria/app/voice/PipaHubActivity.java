/*
 * Builds the Pro assistant hub and turns a user without Pro access away before any view is
 * inflated. onCreate loads the saved driver name and the two switches into the settings panel,
 * wires the save button to saveSettings, creates one speech session for the talk button and adds a
 * chip for every quick-menu entry. The session is kept in a field so that onDestroy can cancel
 * listening when the screen closes.
 */
package com.veltaria.app.voice;

import android.os.Bundle;
import android.text.Editable;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.chip.Chip;
import com.veltaria.app.R;
import com.veltaria.app.databinding.ActivityPipaHubBinding;
import com.veltaria.app.databinding.DialogPipaSettingsBinding;

import app.core.ActionClickHandler;
import app.core.ActivityHost;
import app.core.PipaPrefs;
import app.core.QuickMenuEntry;
import app.core.QuickMenuItems;
import app.core.ResponseTextUpdater;
import app.core.SpeechRecognitionController;
import app.core.UnitObject;

/**
 * Pipa hub (Pro): the assistant's settings, a talk button, the last answer and one chip per quick
 * question; a chip runs its command as if it had been spoken (ActionClickHandler action 3).
 */
public final class PipaHubActivity extends ActivityHost {
    public static final int REQUEST_CODE = 0;

    public ActivityPipaHubBinding binding;
    /** The answer view, filled by ResponseTextUpdater once a reply has been spoken. */
    public TextView responseText;
    /**
     * Owned by this activity: the same instance serves every press of the talk button and is
     * cancelled in onDestroy.
     */
    public SpeechRecognitionController session;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The check runs before inflation, so a locked user never sees the layout, and binding and
        // session stay null.
        if (!PipaPrefs.hasProAccess(this)) {
            Toast.makeText(this, R.string.pro_feature_locked, Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        binding = ActivityPipaHubBinding.inflate(getLayoutInflater());
        setContentView(binding.rootView);
        setSupportActionBar(binding.toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(R.string.pipa_settings_title);
        }
        binding.toolbar.setNavigationOnClickListener(v -> finish());
        responseText = binding.responseText;

        DialogPipaSettingsBinding settings = binding.pipaSettingsBinding;
        settings.nameInput.setText(PipaPrefs.getDriverName(this));
        settings.switchPipaEnabled.setChecked(PipaPrefs.isPipaEnabled(this));
        settings.switchPipaVoice.setChecked(PipaPrefs.isVoiceEnabled(this));
        binding.saveSettingsButton.setOnClickListener(v -> saveSettings());

        session = new SpeechRecognitionController(this, () -> UnitObject.INSTANCE, new ResponseTextUpdater(this, 0));
        binding.pipaTalkButton.setOnClickListener(v -> {
            // This is checked on every press, not once in onCreate.
            if (PipaPrefs.isPipaUserDisabled(this)) {
                Toast.makeText(this, R.string.pipa_hub_enable_first, Toast.LENGTH_LONG).show();
            } else {
                session.startSession();
            }
        });

        // Elements arrive as Object and are cast one by one, so an element that is not a
        // QuickMenuEntry throws ClassCastException here.
        for (Object item : QuickMenuItems.items) {
            QuickMenuEntry entry = (QuickMenuEntry) item;
            Chip chip = new Chip(this);
            chip.setText(entry.labelRes);
            // Each chip gets its own handler instance, bound to that chip's entry.
            chip.setOnClickListener(new ActionClickHandler(this, 3, entry));
            binding.quickChipGroup.addView(chip);
        }
    }

    /** As the dashboard's Pipa settings dialog: voice answers stay on only while Pipa is on. */
    public void saveSettings() {
        DialogPipaSettingsBinding settings = binding.pipaSettingsBinding;
        boolean enabled = settings.switchPipaEnabled.isChecked();
        Editable name = settings.nameInput.getText();
        // A null Editable is stored as an empty name.
        PipaPrefs.setDriverName(this, name != null ? name.toString() : "");
        PipaPrefs.setPipaEnabled(this, enabled);
        // Example: voice switch on and Pipa switch off saves voice responses as false, while the
        // voice switch itself stays on screen as it was.
        PipaPrefs.setVoiceResponsesEnabled(this, settings.switchPipaVoice.isChecked() && enabled);
        Toast.makeText(this, R.string.pipa_saved, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onDestroy() {
        // session is still null when the Pro check finished the activity early.
        if (session != null) {
            session.cancelListening();
        }
        super.onDestroy();
    }
}
