/*
 * Binds the service log edit form to typed references: three buttons, six text inputs, a sharing
 * switch, a location status text and a toolbar. inflate creates the view tree and passes it to
 * bind, which looks up twelve ids in a fixed nested order and builds the holder only when every
 * one is found. At the first absent id it stops and throws NullPointerException with that id's
 * resource name, so later ids are never looked up. The holder keeps only final view references and
 * the root.
 */
package com.veltaria.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltaria.app.R;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.materialswitch.MaterialSwitch;
import com.google.android.material.textfield.TextInputEditText;

import app.core.ViewFinder;

public final class ActivityServiceLogEditBinding {
    /**
     * All three buttons share the MaterialButton type, so only the field name tells them apart.
     */
    public final com.google.android.material.button.MaterialButton openMapButton;
    public final com.google.android.material.button.MaterialButton saveServiceButton;
    public final com.google.android.material.button.MaterialButton useMyLocationButton;
    /**
     * Five of the six inputs are TextInputEditText; serviceTypeInput is the exception.
     */
    public final com.google.android.material.textfield.TextInputEditText centerNameInput;
    public final com.google.android.material.textfield.TextInputEditText odometerInput;
    public final com.google.android.material.textfield.TextInputEditText partsInput;
    public final com.google.android.material.textfield.TextInputEditText phoneInput;
    /**
     * This input is an AutoCompleteTextView, not a TextInputEditText, so callers get its
     * suggestion API rather than the Material text field type.
     */
    public final android.widget.AutoCompleteTextView serviceTypeInput;
    public final com.google.android.material.textfield.TextInputEditText workDoneInput;
    public final com.google.android.material.materialswitch.MaterialSwitch shareCommunitySwitch;
    public final android.widget.TextView locationStatusText;
    public final com.google.android.material.appbar.MaterialToolbar toolbar;
    /**
     * The root passed to bind, cast to LinearLayout there.
     */
    public final LinearLayout rootView;

    /**
     * Arguments follow bind's lookup order with rootView first. Several share a type, such as the
     * three MaterialButtons and five TextInputEditTexts, so swapping two of them still compiles
     * but wires the wrong views to the fields.
     */
    public ActivityServiceLogEditBinding(LinearLayout rootView, com.google.android.material.button.MaterialButton openMapButton, com.google.android.material.button.MaterialButton saveServiceButton, com.google.android.material.button.MaterialButton useMyLocationButton, com.google.android.material.textfield.TextInputEditText centerNameInput, com.google.android.material.textfield.TextInputEditText odometerInput, com.google.android.material.textfield.TextInputEditText partsInput, com.google.android.material.textfield.TextInputEditText phoneInput, android.widget.AutoCompleteTextView serviceTypeInput, com.google.android.material.textfield.TextInputEditText workDoneInput, com.google.android.material.materialswitch.MaterialSwitch shareCommunitySwitch, android.widget.TextView locationStatusText, com.google.android.material.appbar.MaterialToolbar toolbar) {
        this.rootView = rootView;
        this.openMapButton = openMapButton;
        this.saveServiceButton = saveServiceButton;
        this.useMyLocationButton = useMyLocationButton;
        this.centerNameInput = centerNameInput;
        this.odometerInput = odometerInput;
        this.partsInput = partsInput;
        this.phoneInput = phoneInput;
        this.serviceTypeInput = serviceTypeInput;
        this.workDoneInput = workDoneInput;
        this.shareCommunitySwitch = shareCommunitySwitch;
        this.locationStatusText = locationStatusText;
        this.toolbar = toolbar;
    }

    /**
     * Uses a null parent and skips attaching, so the root's XML layout parameters are not resolved
     * against a parent.
     */
    public static ActivityServiceLogEditBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The inflater is never asked to attach. An attachToParent of true instead calls
     * parent.addView, which requires a non-null parent.
     */
    public static ActivityServiceLogEditBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_service_log_edit, parent, false);
        if (attachToParent) { parent.addView(root); }
        return bind(root);
    }

    public static ActivityServiceLogEditBinding bind(View rootView) {
        // Each lookup sets id first, so the throw below reports whichever id failed. For example,
        // with inputOdometer absent, id is R.id.inputOdometer and checking stops before
        // inputParts.
        int id = R.id.btnOpenMap;
        com.google.android.material.button.MaterialButton openMapButton = (MaterialButton) ViewFinder.findChildViewById(rootView, id);
        if (openMapButton != null) {
            id = R.id.btnSaveService;
            com.google.android.material.button.MaterialButton saveServiceButton = (MaterialButton) ViewFinder.findChildViewById(rootView, id);
            if (saveServiceButton != null) {
                id = R.id.btnUseMyLocation;
                com.google.android.material.button.MaterialButton useMyLocationButton = (MaterialButton) ViewFinder.findChildViewById(rootView, id);
                if (useMyLocationButton != null) {
                    id = R.id.inputCenterName;
                    // Each found view is cast to its field type. A view with the right id but an
                    // unrelated class throws ClassCastException instead of the missing-view
                    // message.
                    com.google.android.material.textfield.TextInputEditText centerNameInput = (TextInputEditText) ViewFinder.findChildViewById(rootView, id);
                    if (centerNameInput != null) {
                        id = R.id.inputOdometer;
                        com.google.android.material.textfield.TextInputEditText odometerInput = (TextInputEditText) ViewFinder.findChildViewById(rootView, id);
                        if (odometerInput != null) {
                            id = R.id.inputParts;
                            com.google.android.material.textfield.TextInputEditText partsInput = (TextInputEditText) ViewFinder.findChildViewById(rootView, id);
                            if (partsInput != null) {
                                id = R.id.inputPhone;
                                com.google.android.material.textfield.TextInputEditText phoneInput = (TextInputEditText) ViewFinder.findChildViewById(rootView, id);
                                if (phoneInput != null) {
                                    id = R.id.inputServiceType;
                                    // The cast here is to AutoCompleteTextView, matching the field
                                    // type rather than the TextInputEditText used by its
                                    // neighbours.
                                    android.widget.AutoCompleteTextView serviceTypeInput = (AutoCompleteTextView) ViewFinder.findChildViewById(rootView, id);
                                    if (serviceTypeInput != null) {
                                        id = R.id.inputWorkDone;
                                        com.google.android.material.textfield.TextInputEditText workDoneInput = (TextInputEditText) ViewFinder.findChildViewById(rootView, id);
                                        if (workDoneInput != null) {
                                            id = R.id.switchShareCommunity;
                                            // The switch is still required. A layout without
                                            // switchShareCommunity fails binding even when every
                                            // text input is present.
                                            com.google.android.material.materialswitch.MaterialSwitch shareCommunitySwitch = (MaterialSwitch) ViewFinder.findChildViewById(rootView, id);
                                            if (shareCommunitySwitch != null) {
                                                id = R.id.textLocationStatus;
                                                android.widget.TextView locationStatusText = (TextView) ViewFinder.findChildViewById(rootView, id);
                                                if (locationStatusText != null) {
                                                    id = R.id.toolbar;
                                                    // Toolbar is the twelfth and last check; only when
                                                    // it is found does control reach the constructor.
                                                    com.google.android.material.appbar.MaterialToolbar toolbar = (MaterialToolbar) ViewFinder.findChildViewById(rootView, id);
                                                    if (toolbar != null) {
                                                        // The root is cast to LinearLayout, so a layout
                                                        // whose root element is another type throws
                                                        // ClassCastException here even after all twelve
                                                        // lookups succeed.
                                                        return new ActivityServiceLogEditBinding((LinearLayout) rootView, openMapButton, saveServiceButton, useMyLocationButton, centerNameInput, odometerInput, partsInput, phoneInput, serviceTypeInput, workDoneInput, shareCommunitySwitch, locationStatusText, toolbar);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only after a failed null check, because the single success path returns. The
        // name is resolved through the root's own Resources, giving the package:type/entry form in
        // the message.
        String missing = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missing));
    }
}
