/*
 * Binds the reminders screen to typed references for its container, delay input, voice switch and
 * toolbar. inflate creates the tree and hands it to bind, which verifies each required id in order
 * and throws with the first absent one. The hint text must be present, but it is not kept, so the
 * constructor takes four children plus the root.
 */
package com.veltaria.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltaria.app.R;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.materialswitch.MaterialSwitch;
import com.google.android.material.textfield.TextInputEditText;

import app.core.ViewFinder;

public final class ActivityRemindersBinding {
    public final LinearLayout remindersContainer;
    public final com.google.android.material.textfield.TextInputEditText voiceDelayInput;
    public final com.google.android.material.materialswitch.MaterialSwitch voiceSwitch;
    public final com.google.android.material.appbar.MaterialToolbar toolbar;
    public final LinearLayout rootView;

    public ActivityRemindersBinding(LinearLayout rootView, LinearLayout remindersContainer, com.google.android.material.textfield.TextInputEditText voiceDelayInput, com.google.android.material.materialswitch.MaterialSwitch voiceSwitch, com.google.android.material.appbar.MaterialToolbar toolbar) {
        this.rootView = rootView;
        this.remindersContainer = remindersContainer;
        this.voiceDelayInput = voiceDelayInput;
        this.voiceSwitch = voiceSwitch;
        this.toolbar = toolbar;
    }

    /**
     * The null parent means the root's layout parameters are not tied to any parent, and attaching
     * is skipped.
     */
    public static ActivityRemindersBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * An attachToParent of true needs a non-null parent because addView is called on it; the
     * inflater itself never attaches.
     */
    public static ActivityRemindersBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_reminders, parent, false);
        if (attachToParent) { parent.addView(root); }
        return bind(root);
    }

    public static ActivityRemindersBinding bind(View rootView) {
        int id = R.id.containerReminders;
        LinearLayout remindersContainer = (LinearLayout) ViewFinder.findChildViewById(rootView, id);
        if (remindersContainer != null) {
            id = R.id.inputVoiceDelay;
            com.google.android.material.textfield.TextInputEditText voiceDelayInput = (TextInputEditText) ViewFinder.findChildViewById(rootView, id);
            if (voiceDelayInput != null) {
                id = R.id.switchReminderVoice;
                com.google.android.material.materialswitch.MaterialSwitch voiceSwitch = (MaterialSwitch) ViewFinder.findChildViewById(rootView, id);
                if (voiceSwitch != null) {
                    // textHint only has to pass the presence check. Its reference is dropped, so a
                    // layout without it still fails binding even though no field exposes it.
                    id = R.id.textHint;
                    // The cast also enforces the view's type: a view with this id that is not a
                    // TextView throws ClassCastException rather than the missing-view error.
                    if ((TextView) ViewFinder.findChildViewById(rootView, id) != null) {
                        id = R.id.toolbar;
                        com.google.android.material.appbar.MaterialToolbar toolbar = (MaterialToolbar) ViewFinder.findChildViewById(rootView, id);
                        if (toolbar != null) {
                            return new ActivityRemindersBinding((LinearLayout) rootView, remindersContainer, voiceDelayInput, voiceSwitch, toolbar);
                        }
                    }
                }
            }
        }
        // For example, if switchReminderVoice is absent, id was set to it just before the failed
        // check. The message names that id, and textHint and toolbar are never looked up.
        String missing = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missing));
    }
}
