/*
 * Wraps the list screen layout: a LinearLayout root holding a required container LinearLayout and
 * a required toolbar. inflate feeds R.layout.activity_list to bind, which throws naming the first
 * absent id.
 */
package com.veltaria.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.veltaria.app.R;
import com.google.android.material.appbar.MaterialToolbar;

import app.core.ViewFinder;

public final class ActivityListBinding {

    public final LinearLayout rootView;

    /**
     * Found by id only; any children inside it come from the layout or from callers.
     */
    public final LinearLayout container;

    public final MaterialToolbar toolbar;

    public ActivityListBinding(LinearLayout rootView,
            LinearLayout container, MaterialToolbar toolbar) {
        this.rootView = rootView;
        this.container = container;
        this.toolbar = toolbar;
    }

    public static ActivityListBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivityListBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ActivityListBinding bind(View rootView) {
        int id;
        // container is checked before toolbar, so when both are absent the error names container.
        missingId: {
            id = R.id.container;
            LinearLayout container = (LinearLayout) ViewFinder.findChildViewById(rootView, id);
            if (container == null) {
                break missingId;
            }

            id = R.id.toolbar;
            MaterialToolbar toolbar = (MaterialToolbar) ViewFinder.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            // The root cast runs only after both children are found.
            return new ActivityListBinding((LinearLayout) rootView, container, toolbar);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
