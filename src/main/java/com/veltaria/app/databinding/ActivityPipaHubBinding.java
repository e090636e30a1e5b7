/*
 * Binds the hub screen layout to typed references: two buttons, a chip group, a response text
 * view, a toolbar and a child binding for a nested settings section. inflate builds the tree and
 * calls bind. bind checks the required ids in a fixed order and builds the nested binding as soon
 * as its host view is found. It throws with the name of the first id it cannot find, and the
 * resulting object is immutable and stores only these references.
 */
package com.veltaria.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltaria.app.R;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.chip.ChipGroup;

import app.core.ViewFinder;

public final class ActivityPipaHubBinding {
    public final com.google.android.material.button.MaterialButton pipaTalkButton;
    public final com.google.android.material.button.MaterialButton saveSettingsButton;
    public final com.google.android.material.chip.ChipGroup quickChipGroup;
    /**
     * Holds a separate binding object rather than a view, so the settings section's own children
     * are reached through it instead of through this class.
     */
    public final DialogPipaSettingsBinding pipaSettingsBinding;
    public final android.widget.TextView responseText;
    public final com.google.android.material.appbar.MaterialToolbar toolbar;
    public final LinearLayout rootView;

    public ActivityPipaHubBinding(LinearLayout rootView, com.google.android.material.button.MaterialButton pipaTalkButton, com.google.android.material.button.MaterialButton saveSettingsButton, com.google.android.material.chip.ChipGroup quickChipGroup, DialogPipaSettingsBinding pipaSettingsBinding, android.widget.TextView responseText, com.google.android.material.appbar.MaterialToolbar toolbar) {
        this.rootView = rootView;
        this.pipaTalkButton = pipaTalkButton;
        this.saveSettingsButton = saveSettingsButton;
        this.quickChipGroup = quickChipGroup;
        this.pipaSettingsBinding = pipaSettingsBinding;
        this.responseText = responseText;
        this.toolbar = toolbar;
    }

    public static ActivityPipaHubBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflation never attaches here. addView does the attaching afterwards, so a null parent with
     * attachToParent true fails at that call.
     */
    public static ActivityPipaHubBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_pipa_hub, parent, false);
        if (attachToParent) { parent.addView(root); }
        return bind(root);
    }

    /**
     * Lookup order is btnPipaTalk, btnSaveSettings, chipGroupQuick, pipaSettings,
     * textPipaResponse, toolbar. Only the first of these that is absent is reported.
     */
    public static ActivityPipaHubBinding bind(View rootView) {
        int id = R.id.btnPipaTalk;
        com.google.android.material.button.MaterialButton pipaTalkButton = (MaterialButton) ViewFinder.findChildViewById(rootView, id);
        if (pipaTalkButton != null) {
            id = R.id.btnSaveSettings;
            com.google.android.material.button.MaterialButton saveSettingsButton = (MaterialButton) ViewFinder.findChildViewById(rootView, id);
            if (saveSettingsButton != null) {
                id = R.id.chipGroupQuick;
                com.google.android.material.chip.ChipGroup quickChipGroup = (ChipGroup) ViewFinder.findChildViewById(rootView, id);
                if (quickChipGroup != null) {
                    id = R.id.pipaSettings;
                    // The settings host is kept as a plain View because only
                    // DialogPipaSettingsBinding.bind receives it.
                    View pipaSettings = ViewFinder.findChildViewById(rootView, id);
                    if (pipaSettings != null) {
                        // The nested binding is built right away, before textPipaResponse and
                        // toolbar are looked up, so it is created even when a later lookup leads
                        // to the throw.
                        DialogPipaSettingsBinding pipaSettingsBinding = DialogPipaSettingsBinding.bind(pipaSettings);
                        id = R.id.textPipaResponse;
                        android.widget.TextView responseText = (TextView) ViewFinder.findChildViewById(rootView, id);
                        if (responseText != null) {
                            // Toolbar is last in the chain; if it alone is absent, id still holds
                            // R.id.toolbar when control reaches the throw.
                            id = R.id.toolbar;
                            com.google.android.material.appbar.MaterialToolbar toolbar = (MaterialToolbar) ViewFinder.findChildViewById(rootView, id);
                            if (toolbar != null) {
                                return new ActivityPipaHubBinding((LinearLayout) rootView, pipaTalkButton, saveSettingsButton, quickChipGroup, pipaSettingsBinding, responseText, toolbar);
                            }
                        }
                    }
                }
            }
        }
        // Reached only through a failed null check, since every success path returns. The readable
        // name of the failing id becomes part of the exception message.
        String missing = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missing));
    }
}
