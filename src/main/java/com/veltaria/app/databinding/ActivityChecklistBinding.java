/*
 * Holds typed references to the checklist layout's views, found by id once, when the layout is
 * inflated or an existing view is bound. bind looks up each required view in a fixed order and
 * fails on the first one missing, naming its resource id. The hint text must exist but is not
 * kept.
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
import com.google.android.material.progressindicator.LinearProgressIndicator;

import app.core.ViewFinder;

public final class ActivityChecklistBinding {
    public final TextView textProgress;

    public static ActivityChecklistBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflates without attaching so bind works on the layout's own root and attaches afterward
        // if asked; passing true requires a non-null parent.
        View view = inflater.inflate(R.layout.activity_checklist, parent, false);
        if (attachToParent) parent.addView(view);
        return bind(view);
    }

    public static ActivityChecklistBinding inflate(LayoutInflater inflater) {
        // With no parent, the root's layout parameters have nothing to resolve against, and the
        // view comes back unattached.
        return inflate(inflater, null, false);
    }

    public final LinearLayout rootLayout;
    public final MaterialButton resetButton;
    public final MaterialToolbar toolbar;
    public final LinearLayout containerItems;
    public final LinearProgressIndicator progressChecklist;

    public ActivityChecklistBinding(LinearLayout rootLayout, MaterialButton resetButton,
                                    LinearLayout containerItems, LinearProgressIndicator progressChecklist,
                                    TextView textProgress, MaterialToolbar toolbar) {
        this.rootLayout = rootLayout;
        this.resetButton = resetButton;
        this.containerItems = containerItems;
        this.progressChecklist = progressChecklist;
        this.textProgress = textProgress;
        this.toolbar = toolbar;
    }

    public static ActivityChecklistBinding bind(View view) {
        // id always holds the resource currently being looked up, so the exception names exactly
        // the first missing view.
        int id = R.id.btnReset;
        MaterialButton resetButton = (MaterialButton) ViewFinder.find(view, R.id.btnReset);
        if (resetButton != null) {
            id = R.id.containerItems;
            LinearLayout containerItems = (LinearLayout) ViewFinder.find(view, R.id.containerItems);
            if (containerItems != null) {
                id = R.id.progressChecklist;
                LinearProgressIndicator progressChecklist = (LinearProgressIndicator) ViewFinder.find(view, R.id.progressChecklist);
                if (progressChecklist != null) {
                    id = R.id.textHint;
                    if ((TextView) ViewFinder.find(view, R.id.textHint) != null) {
                        id = R.id.textProgress;
                        TextView textProgress = (TextView) ViewFinder.find(view, R.id.textProgress);
                        if (textProgress != null) {
                            id = R.id.toolbar;
                            MaterialToolbar toolbar = (MaterialToolbar) ViewFinder.find(view, R.id.toolbar);
                            if (toolbar != null) {
                                // The root is cast straight to LinearLayout, so a layout with a
                                // different root type fails here with ClassCastException.
                                return new ActivityChecklistBinding((LinearLayout) view, resetButton, containerItems, progressChecklist, textProgress, toolbar);
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null; getResourceName turns the id into its full
        // resource name for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }
}
