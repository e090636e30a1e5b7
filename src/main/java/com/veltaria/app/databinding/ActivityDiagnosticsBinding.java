/*
 * Gives typed access to the views of the diagnostics screen, whose root is a LinearLayout. inflate
 * builds the tree from R.layout.activity_diagnostics and passes it to bind. bind fetches each
 * required id in a fixed order, casts each result to its widget class and then calls the
 * constructor. The first id that yields no view ends the lookups, and a NullPointerException
 * reports it by name. There are no nested bindings here, so every field besides rootView comes
 * from a single lookup.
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
import com.google.android.material.card.MaterialCardView;

import app.core.ViewFinder;

public final class ActivityDiagnosticsBinding {
    /**
     * The root of the inflated layout. bind casts its argument to LinearLayout only at the final
     * constructor call, so a root of another class passes through every lookup before failing with
     * ClassCastException.
     */
    public final LinearLayout rootView;

    public final MaterialButton btnChangeVehicle;

    public final MaterialButton btnClearDtc;

    public final MaterialButton btnDisableOptionalReadings;

    public final MaterialButton btnEnableAllReadings;

    public final MaterialButton btnExportPdf;

    public final MaterialButton btnReadDtc;

    public final MaterialButton btnShareGemini;

    public final MaterialButton btnViewDtc;

    public final LinearLayout containerPidReadings;

    public final LinearLayout layoutDtcStatus;

    public final TextView textConnectionStatus;

    public final TextView textDtcIcon;

    public final TextView textDtcSummary;

    public final TextView textPidSummary;

    public final TextView textVehicleNotes;

    public final TextView textVehicleSummary;

    public final MaterialToolbar toolbar;

    /**
     * Returns the root LinearLayout, the view to hand to setContentView or to add to a container.
     */
    public LinearLayout getRoot() {
        return rootView;
    }

    public static ActivityDiagnosticsBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * parent must be non-null when attachToParent is true, because addView is called on it
     * directly.
     */
    public static ActivityDiagnosticsBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // attach is passed as false so inflate returns the new root instead of parent. The manual
        // addView below does the attaching, and bind then receives the LinearLayout it expects.
        View root = inflater.inflate(R.layout.activity_diagnostics, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Assigns each argument without checks, so keep the parameter order in step with the call in
     * bind. The eight button parameters in a row are all MaterialButton, so swapping two of them
     * would compile silently.
     */
    public ActivityDiagnosticsBinding(LinearLayout rootView,
            MaterialButton btnChangeVehicle,
            MaterialButton btnClearDtc,
            MaterialButton btnDisableOptionalReadings,
            MaterialButton btnEnableAllReadings,
            MaterialButton btnExportPdf,
            MaterialButton btnReadDtc,
            MaterialButton btnShareGemini,
            MaterialButton btnViewDtc,
            LinearLayout containerPidReadings,
            LinearLayout layoutDtcStatus,
            TextView textConnectionStatus,
            TextView textDtcIcon,
            TextView textDtcSummary,
            TextView textPidSummary,
            TextView textVehicleNotes,
            TextView textVehicleSummary,
            MaterialToolbar toolbar) {
        this.rootView = rootView;
        this.btnChangeVehicle = btnChangeVehicle;
        this.btnClearDtc = btnClearDtc;
        this.btnDisableOptionalReadings = btnDisableOptionalReadings;
        this.btnEnableAllReadings = btnEnableAllReadings;
        this.btnExportPdf = btnExportPdf;
        this.btnReadDtc = btnReadDtc;
        this.btnShareGemini = btnShareGemini;
        this.btnViewDtc = btnViewDtc;
        this.containerPidReadings = containerPidReadings;
        this.layoutDtcStatus = layoutDtcStatus;
        this.textConnectionStatus = textConnectionStatus;
        this.textDtcIcon = textDtcIcon;
        this.textDtcSummary = textDtcSummary;
        this.textPidSummary = textPidSummary;
        this.textVehicleNotes = textVehicleNotes;
        this.textVehicleSummary = textVehicleSummary;
        this.toolbar = toolbar;
    }

    /**
     * Each lookup stores its id in id before searching, so after a break the error path knows
     * which view was missing. Lookups run in the order shown, so if both btnClearDtc and toolbar
     * are absent, only btnClearDtc is named. Casting a null result succeeds, so a missing view
     * reaches its null check; a present view of the wrong class throws ClassCastException instead.
     */
    public static ActivityDiagnosticsBinding bind(View rootView) {
        int id;
        missingId: {
            id = R.id.btnChangeVehicle;
            MaterialButton btnChangeVehicle = (MaterialButton) ViewFinder.findView(rootView, id);
            if (btnChangeVehicle == null) {
                break missingId;
            }

            id = R.id.btnClearDtc;
            MaterialButton btnClearDtc = (MaterialButton) ViewFinder.findView(rootView, id);
            if (btnClearDtc == null) {
                break missingId;
            }

            id = R.id.btnDisableOptionalReadings;
            MaterialButton btnDisableOptionalReadings = (MaterialButton) ViewFinder.findView(rootView, id);
            if (btnDisableOptionalReadings == null) {
                break missingId;
            }

            id = R.id.btnEnableAllReadings;
            MaterialButton btnEnableAllReadings = (MaterialButton) ViewFinder.findView(rootView, id);
            if (btnEnableAllReadings == null) {
                break missingId;
            }

            id = R.id.btnExportPdf;
            MaterialButton btnExportPdf = (MaterialButton) ViewFinder.findView(rootView, id);
            if (btnExportPdf == null) {
                break missingId;
            }

            id = R.id.btnReadDtc;
            MaterialButton btnReadDtc = (MaterialButton) ViewFinder.findView(rootView, id);
            if (btnReadDtc == null) {
                break missingId;
            }

            id = R.id.btnShareGemini;
            MaterialButton btnShareGemini = (MaterialButton) ViewFinder.findView(rootView, id);
            if (btnShareGemini == null) {
                break missingId;
            }

            id = R.id.btnViewDtc;
            MaterialButton btnViewDtc = (MaterialButton) ViewFinder.findView(rootView, id);
            if (btnViewDtc == null) {
                break missingId;
            }

            id = R.id.cardDtcSummary;
            MaterialCardView cardDtcSummary = (MaterialCardView) ViewFinder.findView(rootView, id);
            if (cardDtcSummary == null) {
                break missingId;
            }

            id = R.id.containerPidReadings;
            LinearLayout containerPidReadings = (LinearLayout) ViewFinder.findView(rootView, id);
            if (containerPidReadings == null) {
                break missingId;
            }

            id = R.id.layoutDtcStatus;
            LinearLayout layoutDtcStatus = (LinearLayout) ViewFinder.findView(rootView, id);
            if (layoutDtcStatus == null) {
                break missingId;
            }

            id = R.id.textConnectionStatus;
            TextView textConnectionStatus = (TextView) ViewFinder.findView(rootView, id);
            if (textConnectionStatus == null) {
                break missingId;
            }

            id = R.id.textDtcIcon;
            TextView textDtcIcon = (TextView) ViewFinder.findView(rootView, id);
            if (textDtcIcon == null) {
                break missingId;
            }

            id = R.id.textDtcSummary;
            TextView textDtcSummary = (TextView) ViewFinder.findView(rootView, id);
            if (textDtcSummary == null) {
                break missingId;
            }

            id = R.id.textPidSummary;
            TextView textPidSummary = (TextView) ViewFinder.findView(rootView, id);
            if (textPidSummary == null) {
                break missingId;
            }

            id = R.id.textVehicleNotes;
            TextView textVehicleNotes = (TextView) ViewFinder.findView(rootView, id);
            if (textVehicleNotes == null) {
                break missingId;
            }

            id = R.id.textVehicleSummary;
            TextView textVehicleSummary = (TextView) ViewFinder.findView(rootView, id);
            if (textVehicleSummary == null) {
                break missingId;
            }

            id = R.id.toolbar;
            MaterialToolbar toolbar = (MaterialToolbar) ViewFinder.findView(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            // Reached only when every lookup above returned non-null. The root is cast here, after
            // all the lookups, rather than before them.
            return new ActivityDiagnosticsBinding((LinearLayout) rootView, btnChangeVehicle,
                    btnClearDtc, btnDisableOptionalReadings, btnEnableAllReadings, btnExportPdf,
                    btnReadDtc, btnShareGemini, btnViewDtc, containerPidReadings, layoutDtcStatus,
                    textConnectionStatus, textDtcIcon, textDtcSummary, textPidSummary,
                    textVehicleNotes, textVehicleSummary, toolbar);
        }
        // For example, this yields "com.veltaria.app:id/toolbar" when the toolbar is the first
        // view not found.
        String missingId = rootView.getResources().getResourceName(id);
        // The message is the fixed prefix followed by the resource name of the first id that had
        // no view.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
