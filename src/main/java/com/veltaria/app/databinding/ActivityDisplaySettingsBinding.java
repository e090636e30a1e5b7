/*
 * Holds typed references to the views of the display settings layout, so callers can reach each
 * view without looking it up again. inflate builds R.layout.activity_display_settings and passes
 * the root to bind. bind looks up each required child by id in a fixed order. It either hands them
 * all to the constructor or throws, naming the first id it could not find. The resulting object
 * only stores view references and holds no other state.
 */
package com.veltaria.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.veltaria.app.R;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.card.MaterialCardView;

import app.core.ViewFinder;

/**
 * The class is final and its fields are public and final, so an instance is a fixed set of
 * references tied to one inflated tree. Inflating again needs a new binding.
 */
public final class ActivityDisplaySettingsBinding {

    /**
     * Root of the inflated tree. bind casts it to LinearLayout, so the layout's top element must
     * be a LinearLayout or that cast throws ClassCastException.
     */
    public final LinearLayout rootView;

    public final MaterialCardView cardCarScale;

    public final MaterialCardView cardRoadTheme;

    /**
     * The RadioGroup fields and RadioButton fields are separate lookups. This class does not check
     * which group contains which button; the layout alone decides that.
     */
    public final RadioGroup groupCarScale;

    public final RadioGroup groupLighting;

    public final RadioGroup groupPerformance;

    public final RadioGroup groupPresentation;

    public final RadioGroup groupRoad;

    public final RadioGroup groupRoadTheme;

    /**
     * Each button is its own reference, and this class neither reads nor sets any checked state.
     */
    public final RadioButton radioCarLarge;

    public final RadioButton radioCarNormal;

    public final RadioButton radioCarSmall;

    public final RadioButton radioLightingAuto;

    public final RadioButton radioLightingDay;

    public final RadioButton radioLightingNight;

    public final RadioButton radioPerfAuto;

    public final RadioButton radioPerfLite;

    public final RadioButton radioPerfOff;

    public final RadioButton radioPresentationClassic;

    public final RadioButton radioPresentationCockpit;

    public final RadioButton radioRoadClassic;

    public final RadioButton radioRoadHidden;

    public final RadioButton radioRoadThemeCity;

    public final RadioButton radioRoadThemeDesert;

    public final RadioButton radioRoadThemeNight;

    /**
     * Found by id only; no adapter or selection is set here.
     */
    public final Spinner spinnerGaugeTheme;

    public final TextView textRoadProHint;

    public final MaterialToolbar toolbar;

    /**
     * Stores the given references without checking them. bind reaches this call only after every
     * lookup returned non-null, but a direct caller passing null gets a null field.
     */
    public ActivityDisplaySettingsBinding(LinearLayout rootView,
            MaterialCardView cardCarScale, MaterialCardView cardRoadTheme,
            RadioGroup groupCarScale, RadioGroup groupLighting,
            RadioGroup groupPerformance, RadioGroup groupPresentation,
            RadioGroup groupRoad, RadioGroup groupRoadTheme,
            RadioButton radioCarLarge, RadioButton radioCarNormal,
            RadioButton radioCarSmall, RadioButton radioLightingAuto,
            RadioButton radioLightingDay, RadioButton radioLightingNight,
            RadioButton radioPerfAuto, RadioButton radioPerfLite,
            RadioButton radioPerfOff, RadioButton radioPresentationClassic,
            RadioButton radioPresentationCockpit, RadioButton radioRoadClassic,
            RadioButton radioRoadHidden, RadioButton radioRoadThemeCity,
            RadioButton radioRoadThemeDesert, RadioButton radioRoadThemeNight,
            Spinner spinnerGaugeTheme, TextView textRoadProHint,
            MaterialToolbar toolbar) {
        // Positional assignments, with many parameters of the same type. Swapping two RadioButton
        // arguments here or at the call in bind would compile and silently pair a field with the
        // wrong view.
        this.rootView = rootView;
        this.cardCarScale = cardCarScale;
        this.cardRoadTheme = cardRoadTheme;
        this.groupCarScale = groupCarScale;
        this.groupLighting = groupLighting;
        this.groupPerformance = groupPerformance;
        this.groupPresentation = groupPresentation;
        this.groupRoad = groupRoad;
        this.groupRoadTheme = groupRoadTheme;
        this.radioCarLarge = radioCarLarge;
        this.radioCarNormal = radioCarNormal;
        this.radioCarSmall = radioCarSmall;
        this.radioLightingAuto = radioLightingAuto;
        this.radioLightingDay = radioLightingDay;
        this.radioLightingNight = radioLightingNight;
        this.radioPerfAuto = radioPerfAuto;
        this.radioPerfLite = radioPerfLite;
        this.radioPerfOff = radioPerfOff;
        this.radioPresentationClassic = radioPresentationClassic;
        this.radioPresentationCockpit = radioPresentationCockpit;
        this.radioRoadClassic = radioRoadClassic;
        this.radioRoadHidden = radioRoadHidden;
        this.radioRoadThemeCity = radioRoadThemeCity;
        this.radioRoadThemeDesert = radioRoadThemeDesert;
        this.radioRoadThemeNight = radioRoadThemeNight;
        this.spinnerGaugeTheme = spinnerGaugeTheme;
        this.textRoadProHint = textRoadProHint;
        this.toolbar = toolbar;
    }

    /**
     * Inflates with no parent, so the root stays detached and gets no layout parameters from a
     * parent; placing rootView is left to the caller.
     */
    public static ActivityDisplaySettingsBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * attachToParent true requires a non-null parent, because parent.addView is then called on it.
     */
    public static ActivityDisplaySettingsBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // Inflates with attachToRoot false even when attaching. LayoutInflater then returns the
        // layout's own root rather than the parent, while still using a given parent to build the
        // root's layout params. Adding it afterward keeps root pointing at the layout for bind.
        View root = inflater.inflate(R.layout.activity_display_settings, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // Every inflation path ends in bind, so a layout lacking a required id fails here with the
        // exception built at the end of bind.
        return bind(root);
    }

    /**
     * Accepts any already-inflated tree whose root is a LinearLayout holding all the ids below,
     * not only a tree produced by inflate.
     */
    public static ActivityDisplaySettingsBinding bind(View rootView) {
        // id is set before each lookup, so when a lookup breaks out of the block it still holds
        // the id of the view that was absent.
        int id;
        // Labeled block: each null lookup jumps with break to the code after the block, skipping
        // the return. Lookups run in the written order and stop at the first absent view. For
        // example, if both radioPerfLite and toolbar are absent, only radioPerfLite is reported.
        missingId: {
            id = R.id.cardCarScale;
            // A null result is treated as absent. A view found under this id but of another class
            // makes the cast throw ClassCastException instead of the missing-view error.
            MaterialCardView cardCarScale = (MaterialCardView) ViewFinder.findChildViewById(rootView, id);
            if (cardCarScale == null) {
                break missingId;
            }

            id = R.id.cardRoad;
            MaterialCardView cardRoad = (MaterialCardView) ViewFinder.findChildViewById(rootView, id);
            if (cardRoad == null) {
                break missingId;
            }

            id = R.id.cardRoadTheme;
            MaterialCardView cardRoadTheme = (MaterialCardView) ViewFinder.findChildViewById(rootView, id);
            if (cardRoadTheme == null) {
                break missingId;
            }

            id = R.id.groupCarScale;
            RadioGroup groupCarScale = (RadioGroup) ViewFinder.findChildViewById(rootView, id);
            if (groupCarScale == null) {
                break missingId;
            }

            id = R.id.groupLighting;
            RadioGroup groupLighting = (RadioGroup) ViewFinder.findChildViewById(rootView, id);
            if (groupLighting == null) {
                break missingId;
            }

            id = R.id.groupPerformance;
            RadioGroup groupPerformance = (RadioGroup) ViewFinder.findChildViewById(rootView, id);
            if (groupPerformance == null) {
                break missingId;
            }

            id = R.id.groupPresentation;
            RadioGroup groupPresentation = (RadioGroup) ViewFinder.findChildViewById(rootView, id);
            if (groupPresentation == null) {
                break missingId;
            }

            id = R.id.groupRoad;
            RadioGroup groupRoad = (RadioGroup) ViewFinder.findChildViewById(rootView, id);
            if (groupRoad == null) {
                break missingId;
            }

            id = R.id.groupRoadTheme;
            RadioGroup groupRoadTheme = (RadioGroup) ViewFinder.findChildViewById(rootView, id);
            if (groupRoadTheme == null) {
                break missingId;
            }

            id = R.id.radioCarLarge;
            RadioButton radioCarLarge = (RadioButton) ViewFinder.findChildViewById(rootView, id);
            if (radioCarLarge == null) {
                break missingId;
            }

            id = R.id.radioCarNormal;
            RadioButton radioCarNormal = (RadioButton) ViewFinder.findChildViewById(rootView, id);
            if (radioCarNormal == null) {
                break missingId;
            }

            id = R.id.radioCarSmall;
            RadioButton radioCarSmall = (RadioButton) ViewFinder.findChildViewById(rootView, id);
            if (radioCarSmall == null) {
                break missingId;
            }

            id = R.id.radioLightingAuto;
            RadioButton radioLightingAuto = (RadioButton) ViewFinder.findChildViewById(rootView, id);
            if (radioLightingAuto == null) {
                break missingId;
            }

            id = R.id.radioLightingDay;
            RadioButton radioLightingDay = (RadioButton) ViewFinder.findChildViewById(rootView, id);
            if (radioLightingDay == null) {
                break missingId;
            }

            id = R.id.radioLightingNight;
            RadioButton radioLightingNight = (RadioButton) ViewFinder.findChildViewById(rootView, id);
            if (radioLightingNight == null) {
                break missingId;
            }

            id = R.id.radioPerfAuto;
            RadioButton radioPerfAuto = (RadioButton) ViewFinder.findChildViewById(rootView, id);
            if (radioPerfAuto == null) {
                break missingId;
            }

            id = R.id.radioPerfLite;
            RadioButton radioPerfLite = (RadioButton) ViewFinder.findChildViewById(rootView, id);
            if (radioPerfLite == null) {
                break missingId;
            }

            id = R.id.radioPerfOff;
            RadioButton radioPerfOff = (RadioButton) ViewFinder.findChildViewById(rootView, id);
            if (radioPerfOff == null) {
                break missingId;
            }

            id = R.id.radioPresentationClassic;
            RadioButton radioPresentationClassic = (RadioButton) ViewFinder.findChildViewById(rootView, id);
            if (radioPresentationClassic == null) {
                break missingId;
            }

            id = R.id.radioPresentationCockpit;
            RadioButton radioPresentationCockpit = (RadioButton) ViewFinder.findChildViewById(rootView, id);
            if (radioPresentationCockpit == null) {
                break missingId;
            }

            id = R.id.radioRoadClassic;
            RadioButton radioRoadClassic = (RadioButton) ViewFinder.findChildViewById(rootView, id);
            if (radioRoadClassic == null) {
                break missingId;
            }

            id = R.id.radioRoadHidden;
            RadioButton radioRoadHidden = (RadioButton) ViewFinder.findChildViewById(rootView, id);
            if (radioRoadHidden == null) {
                break missingId;
            }

            id = R.id.radioRoadThemeCity;
            RadioButton radioRoadThemeCity = (RadioButton) ViewFinder.findChildViewById(rootView, id);
            if (radioRoadThemeCity == null) {
                break missingId;
            }

            id = R.id.radioRoadThemeDesert;
            RadioButton radioRoadThemeDesert = (RadioButton) ViewFinder.findChildViewById(rootView, id);
            if (radioRoadThemeDesert == null) {
                break missingId;
            }

            id = R.id.radioRoadThemeNight;
            RadioButton radioRoadThemeNight = (RadioButton) ViewFinder.findChildViewById(rootView, id);
            if (radioRoadThemeNight == null) {
                break missingId;
            }

            id = R.id.spinnerGaugeTheme;
            Spinner spinnerGaugeTheme = (Spinner) ViewFinder.findChildViewById(rootView, id);
            if (spinnerGaugeTheme == null) {
                break missingId;
            }

            id = R.id.textRoadProHint;
            TextView textRoadProHint = (TextView) ViewFinder.findChildViewById(rootView, id);
            if (textRoadProHint == null) {
                break missingId;
            }

            id = R.id.toolbar;
            MaterialToolbar toolbar = (MaterialToolbar) ViewFinder.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            // Reached only when every lookup succeeded. The root is cast here, after the children
            // are checked, so a non-LinearLayout root with all ids present fails with
            // ClassCastException.
            return new ActivityDisplaySettingsBinding((LinearLayout) rootView, cardCarScale,
                    cardRoadTheme, groupCarScale, groupLighting, groupPerformance, groupPresentation, groupRoad,
                    groupRoadTheme, radioCarLarge, radioCarNormal, radioCarSmall, radioLightingAuto,
                    radioLightingDay, radioLightingNight, radioPerfAuto, radioPerfLite, radioPerfOff,
                    radioPresentationClassic, radioPresentationCockpit, radioRoadClassic, radioRoadHidden,
                    radioRoadThemeCity, radioRoadThemeDesert, radioRoadThemeNight, spinnerGaugeTheme,
                    textRoadProHint, toolbar);
        }
        // getResourceName turns the numeric id into its full package:type/entry name. For a
        // missing groupRoad the name ends in id/groupRoad, so the message names the view instead
        // of a number.
        String missingId = rootView.getResources().getResourceName(id);
        // Reported as a NullPointerException whose message is the fixed prefix followed by that
        // resource name.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
