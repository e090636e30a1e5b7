/*
 * Binds the permissions screen layout to typed view references, so callers reach its two buttons,
 * container, intro text and toolbar without repeated lookups. Both inflate overloads build the
 * view tree and then hand it to bind. bind looks up each required child by id in a fixed order and
 * either returns a fully populated instance or throws. Instances hold only final references and
 * keep no other state.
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

import app.core.ViewFinder;

/**
 * Every field is assigned once in the constructor and is public, so callers read the views
 * directly.
 */
public final class ActivityPermissionsBinding {
    public final com.google.android.material.button.MaterialButton continueButton;
    public final com.google.android.material.button.MaterialButton grantEssentialButton;
    public final LinearLayout permissionsContainer;
    public final android.widget.TextView introText;
    public final com.google.android.material.appbar.MaterialToolbar toolbar;
    public final LinearLayout rootView;

    public ActivityPermissionsBinding(LinearLayout rootView, com.google.android.material.button.MaterialButton continueButton, com.google.android.material.button.MaterialButton grantEssentialButton, LinearLayout permissionsContainer, android.widget.TextView introText, com.google.android.material.appbar.MaterialToolbar toolbar) {
        this.rootView = rootView;
        this.continueButton = continueButton;
        this.grantEssentialButton = grantEssentialButton;
        this.permissionsContainer = permissionsContainer;
        this.introText = introText;
        this.toolbar = toolbar;
    }

    /**
     * Passes a null parent, so the root's XML layout parameters are not resolved against any
     * parent and nothing is attached.
     */
    public static ActivityPermissionsBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The inflater is always told not to attach, so it returns the layout root itself rather than
     * the parent. Attaching is done by addView instead, which needs a non-null parent whenever
     * attachToParent is true.
     */
    public static ActivityPermissionsBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_permissions, parent, false);
        if (attachToParent) { parent.addView(root); }
        return bind(root);
    }

    public static ActivityPermissionsBinding bind(View rootView) {
        // id is reassigned before each lookup, so when a check fails and control falls out of the
        // nested ifs, id still holds the first absent view's id for the error message.
        int id = R.id.btnContinue;
        com.google.android.material.button.MaterialButton continueButton = (MaterialButton) ViewFinder.findChildViewById(rootView, id);
        if (continueButton != null) {
            id = R.id.btnGrantEssential;
            com.google.android.material.button.MaterialButton grantEssentialButton = (MaterialButton) ViewFinder.findChildViewById(rootView, id);
            if (grantEssentialButton != null) {
                id = R.id.containerPermissions;
                LinearLayout permissionsContainer = (LinearLayout) ViewFinder.findChildViewById(rootView, id);
                if (permissionsContainer != null) {
                    id = R.id.textIntro;
                    android.widget.TextView introText = (TextView) ViewFinder.findChildViewById(rootView, id);
                    if (introText != null) {
                        id = R.id.toolbar;
                        com.google.android.material.appbar.MaterialToolbar toolbar = (MaterialToolbar) ViewFinder.findChildViewById(rootView, id);
                        if (toolbar != null) {
                            // The cast assumes the layout root is a LinearLayout; any other root
                            // type raises ClassCastException here.
                            return new ActivityPermissionsBinding((LinearLayout) rootView, continueButton, grantEssentialButton, permissionsContainer, introText, toolbar);
                        }
                    }
                }
            }
        }
        // getResourceName turns the numeric id into its package:type/entry name, for example one
        // ending in id/btnGrantEssential, so the message names the view.
        String missing = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missing));
    }
}
