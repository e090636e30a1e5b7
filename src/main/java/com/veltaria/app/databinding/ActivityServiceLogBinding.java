/*
 * Binds the service log list screen to typed references for its add button, recycler, empty-state
 * text and toolbar. inflate produces the view tree and passes it to bind. bind checks the four
 * required ids in order and either returns an immutable holder or throws NullPointerException
 * naming the first id not found. No state exists beyond the final fields.
 */
package com.veltaria.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.veltaria.app.R;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import app.core.ViewFinder;

public final class ActivityServiceLogBinding {
    public final com.google.android.material.floatingactionbutton.FloatingActionButton addServiceButton;
    public final androidx.recyclerview.widget.RecyclerView serviceLogRecycler;
    public final android.widget.TextView emptyText;
    public final com.google.android.material.appbar.MaterialToolbar toolbar;
    public final LinearLayout rootView;

    public ActivityServiceLogBinding(LinearLayout rootView, com.google.android.material.floatingactionbutton.FloatingActionButton addServiceButton, androidx.recyclerview.widget.RecyclerView serviceLogRecycler, android.widget.TextView emptyText, com.google.android.material.appbar.MaterialToolbar toolbar) {
        this.rootView = rootView;
        this.addServiceButton = addServiceButton;
        this.serviceLogRecycler = serviceLogRecycler;
        this.emptyText = emptyText;
        this.toolbar = toolbar;
    }

    /**
     * Delegates with a null parent and no attaching, so the returned root is free to be placed
     * anywhere.
     */
    public static ActivityServiceLogBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The inflater never attaches here; addView does, and it needs a non-null parent when
     * attachToParent is true.
     */
    public static ActivityServiceLogBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_service_log, parent, false);
        if (attachToParent) { parent.addView(root); }
        return bind(root);
    }

    public static ActivityServiceLogBinding bind(View rootView) {
        // Lookup order decides which id is reported when several are absent. With both textEmpty
        // and toolbar missing, only textEmpty appears in the message.
        int id = R.id.fabAddService;
        com.google.android.material.floatingactionbutton.FloatingActionButton addServiceButton = (FloatingActionButton) ViewFinder.findChildViewById(rootView, id);
        if (addServiceButton != null) {
            id = R.id.recyclerServiceLog;
            androidx.recyclerview.widget.RecyclerView serviceLogRecycler = (RecyclerView) ViewFinder.findChildViewById(rootView, id);
            if (serviceLogRecycler != null) {
                id = R.id.textEmpty;
                android.widget.TextView emptyText = (TextView) ViewFinder.findChildViewById(rootView, id);
                if (emptyText != null) {
                    id = R.id.toolbar;
                    com.google.android.material.appbar.MaterialToolbar toolbar = (MaterialToolbar) ViewFinder.findChildViewById(rootView, id);
                    if (toolbar != null) {
                        // Casting the root to LinearLayout throws ClassCastException if the
                        // layout's root element is of another type.
                        return new ActivityServiceLogBinding((LinearLayout) rootView, addServiceButton, serviceLogRecycler, emptyText, toolbar);
                    }
                }
            }
        }
        // NullPointerException is unchecked, so callers are not forced to handle absent views. The
        // message is the fixed prefix followed by the resource name.
        String missing = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missing));
    }
}
