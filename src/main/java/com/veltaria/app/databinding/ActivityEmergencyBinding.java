/*
 * Holds typed references to the emergency screen's two buttons, contact container and toolbar,
 * built by inflating R.layout.activity_emergency and passing the root to bind. bind looks up the
 * four children by id in order and throws naming the first one absent. Otherwise it wraps them,
 * with the LinearLayout root, in a new instance.
 */
package com.veltaria.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.veltaria.app.R;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;

import app.core.ViewFinder;

public final class ActivityEmergencyBinding {

    public final LinearLayout rootView;

    public final MaterialButton btnNearestWorkshop;

    public final MaterialButton btnSos;

    /**
     * A plain LinearLayout reference; nothing in this class adds or removes its children.
     */
    public final LinearLayout containerContacts;

    public final MaterialToolbar toolbar;

    public ActivityEmergencyBinding(LinearLayout rootView,
            MaterialButton btnNearestWorkshop, MaterialButton btnSos,
            LinearLayout containerContacts, MaterialToolbar toolbar) {
        this.rootView = rootView;
        this.btnNearestWorkshop = btnNearestWorkshop;
        this.btnSos = btnSos;
        this.containerContacts = containerContacts;
        this.toolbar = toolbar;
    }

    public static ActivityEmergencyBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * attachToParent true needs a non-null parent. The root is inflated with attachToRoot false
     * and added afterward, so bind receives the layout's own top view rather than the parent.
     */
    public static ActivityEmergencyBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_emergency, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ActivityEmergencyBinding bind(View rootView) {
        int id;
        // A null lookup breaks to the error path with id still naming that view. For example, a
        // missing btnSos is reported as id/btnSos even if containerContacts is also absent, since
        // the lookups stop there.
        missingId: {
            id = R.id.btnNearestWorkshop;
            MaterialButton btnNearestWorkshop = (MaterialButton) ViewFinder.findChildViewById(rootView, id);
            if (btnNearestWorkshop == null) {
                break missingId;
            }

            id = R.id.btnSos;
            MaterialButton btnSos = (MaterialButton) ViewFinder.findChildViewById(rootView, id);
            if (btnSos == null) {
                break missingId;
            }

            id = R.id.containerContacts;
            LinearLayout containerContacts = (LinearLayout) ViewFinder.findChildViewById(rootView, id);
            if (containerContacts == null) {
                break missingId;
            }

            id = R.id.toolbar;
            MaterialToolbar toolbar = (MaterialToolbar) ViewFinder.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            return new ActivityEmergencyBinding((LinearLayout) rootView, btnNearestWorkshop,
                    btnSos, containerContacts, toolbar);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
