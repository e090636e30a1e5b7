/*
 * Gives typed access to the onboarding layout: a ViewPager2, two navigation buttons, a dot
 * indicator container, a finish panel, a units radio button and a switch. inflate builds
 * R.layout.activity_onboarding and passes the root to bind. bind checks each required id in order
 * and either returns a new instance or throws, naming the first absent id. getRoot returns the
 * stored LinearLayout root.
 */
package com.veltaria.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import androidx.viewpager2.widget.ViewPager2;

import com.veltaria.app.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.materialswitch.MaterialSwitch;
import com.google.android.material.radiobutton.MaterialRadioButton;

import app.core.ViewFinder;

public final class ActivityOnboardingBinding {

    public final LinearLayout rootView;

    public final MaterialButton btnNext;

    public final MaterialButton btnSkip;

    /**
     * A LinearLayout found by id; this class adds no children to it and does not follow the
     * pager's current page.
     */
    public final LinearLayout dotIndicator;

    public final LinearLayout panelFinish;

    /**
     * Typed as MaterialRadioButton, so the cast in bind fails with ClassCastException if the
     * layout declares a plain RadioButton under this id.
     */
    public final MaterialRadioButton radioImperial;

    public final MaterialSwitch switchObdOnly;

    /**
     * The androidx ViewPager2. No adapter is attached here, so its pages come from whatever a
     * caller sets.
     */
    public final ViewPager2 viewPager;

    public ActivityOnboardingBinding(LinearLayout rootView,
            MaterialButton btnNext, MaterialButton btnSkip,
            LinearLayout dotIndicator, LinearLayout panelFinish,
            MaterialRadioButton radioImperial, MaterialSwitch switchObdOnly,
            ViewPager2 viewPager) {
        this.rootView = rootView;
        this.btnNext = btnNext;
        this.btnSkip = btnSkip;
        this.dotIndicator = dotIndicator;
        this.panelFinish = panelFinish;
        this.radioImperial = radioImperial;
        this.switchObdOnly = switchObdOnly;
        this.viewPager = viewPager;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static ActivityOnboardingBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * attachToParent true requires a non-null parent. The root is inflated without attaching and
     * added afterward, so bind receives the layout's own top view.
     */
    public static ActivityOnboardingBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_onboarding, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ActivityOnboardingBinding bind(View rootView) {
        int id;
        // Lookups run in the written order and stop at the first null, leaving id on that view.
        // For example, with only viewPager absent, every earlier lookup succeeds and the error
        // names id/viewPager.
        missingId: {
            id = R.id.btnNext;
            MaterialButton btnNext = (MaterialButton) ViewFinder.findChildViewById(rootView, id);
            if (btnNext == null) {
                break missingId;
            }

            id = R.id.btnSkip;
            MaterialButton btnSkip = (MaterialButton) ViewFinder.findChildViewById(rootView, id);
            if (btnSkip == null) {
                break missingId;
            }

            id = R.id.dotIndicator;
            LinearLayout dotIndicator = (LinearLayout) ViewFinder.findChildViewById(rootView, id);
            if (dotIndicator == null) {
                break missingId;
            }

            id = R.id.panelFinish;
            LinearLayout panelFinish = (LinearLayout) ViewFinder.findChildViewById(rootView, id);
            if (panelFinish == null) {
                break missingId;
            }

            id = R.id.radioImperial;
            MaterialRadioButton radioImperial = (MaterialRadioButton) ViewFinder.findChildViewById(rootView, id);
            if (radioImperial == null) {
                break missingId;
            }

            id = R.id.radioMetric;
            MaterialRadioButton radioMetric = (MaterialRadioButton) ViewFinder.findChildViewById(rootView, id);
            if (radioMetric == null) {
                break missingId;
            }

            id = R.id.radioUnits;
            RadioGroup radioUnits = (RadioGroup) ViewFinder.findChildViewById(rootView, id);
            if (radioUnits == null) {
                break missingId;
            }

            id = R.id.switchObdOnly;
            MaterialSwitch switchObdOnly = (MaterialSwitch) ViewFinder.findChildViewById(rootView, id);
            if (switchObdOnly == null) {
                break missingId;
            }

            id = R.id.viewPager;
            ViewPager2 viewPager = (ViewPager2) ViewFinder.findChildViewById(rootView, id);
            if (viewPager == null) {
                break missingId;
            }

            // Reached only after all lookups succeed; the root is cast to LinearLayout here.
            return new ActivityOnboardingBinding((LinearLayout) rootView, btnNext, btnSkip,
                    dotIndicator, panelFinish, radioImperial, switchObdOnly, viewPager);
        }
        // The message uses the resource name of the failing id rather than its number, so the
        // absent view can be found in the layout.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
