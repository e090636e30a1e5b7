/*
 * Builds the emergency screen from the static contacts list: one inflated row per contact with
 * emoji, name and number, and a call button that passes the number to ActionClickHandler with code
 * 1. SOS uses the same handler with the first contact's number, so reordering the list changes
 * what SOS calls. Toolbar up and the workshop button go through EmergencyClickListener with codes
 * 0 and 1.
 */
package com.veltaria.app;

import android.os.Bundle;
import android.view.LayoutInflater;

import com.veltaria.app.databinding.ActivityEmergencyBinding;
import com.veltaria.app.databinding.ItemEmergencyBinding;

import java.util.Arrays;
import java.util.List;

import app.core.ActionClickHandler;
import app.core.ActivityHost;
import app.core.EmergencyClickListener;
import app.core.EmergencyContact;

/**
 * Emergency numbers (Egypt) with a call button each and SOS, which dial through ACTION_DIAL; the
 * nearest-workshop button needs pro access. Open to every user.
 */
public final class EmergencyActivity extends ActivityHost {
    public static final int DEFAULT_FLAG = 0;
    /**
     * Arrays.asList gives a fixed-size list, so contacts cannot be added or removed at run time.
     */
    public static final List<EmergencyContact> contacts = Arrays.asList(
            new EmergencyContact("ambulance", R.string.emergency_ambulance, "123", "\uD83D\uDE91", false),
            new EmergencyContact("police", R.string.emergency_police, "122", "\uD83D\uDE93", false),
            new EmergencyContact("fire", R.string.emergency_fire, "180", "\uD83D\uDE92", false));
    public ActivityEmergencyBinding viewBinding;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewBinding = ActivityEmergencyBinding.inflate(getLayoutInflater());
        setContentView(viewBinding.rootView);
        setSupportActionBar(viewBinding.toolbar);
        androidx.appcompat.app.ActionBar bar = getSupportActionBar();
        if (bar != null) {
            bar.setDisplayHomeAsUpEnabled(true);
            bar.setTitle(getString(R.string.card_emergency_title));
        }
        viewBinding.toolbar.setNavigationOnClickListener(new EmergencyClickListener(this, 0));
        // SOS dials the first number (ambulance).
        viewBinding.btnSos.setOnClickListener(new ActionClickHandler(this, 1, contacts.get(0).defaultNumber));
        viewBinding.btnNearestWorkshop.setOnClickListener(new EmergencyClickListener(this, 1));

        LayoutInflater inflater = getLayoutInflater();
        for (EmergencyContact contact : contacts) {
            // Passing true attaches each row to containerContacts at once, so the rows appear in
            // list order.
            ItemEmergencyBinding row = ItemEmergencyBinding.inflate(inflater, viewBinding.containerContacts, true);
            row.name.setText(contact.emoji + " " + getString(contact.nameRes));
            row.number.setText(contact.defaultNumber);
            // Each button gets its own handler holding that contact's number.
            row.callButton.setOnClickListener(new ActionClickHandler(this, 1, contact.defaultNumber));
        }
    }
}
