/*
 * Adds a new service record or edits an existing one, behind the same pro-access gate as the
 * service log. onCreate checks access, reads the "record_id" extra to choose add or edit mode, and
 * fills the service-type dropdown from ResourceEntry.entries. In edit mode it prefills the fields
 * and coordinates from the stored record. The latitude and longitude fields are shared by loading,
 * location lookup and updateLocationLabel, which renders them. Listener modes 1 to 3 handle
 * locating, opening the map and saving, and saving ends in finishAfterSave.
 */
package com.veltaria.app.service;

import android.os.Bundle;
import android.text.Editable;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import com.veltaria.app.R;
import com.veltaria.app.databinding.ActivityServiceLogEditBinding;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.core.ActivityHost;
import app.core.AppRuntimeHelper;
import app.core.ListUtils;
import app.core.DeviceStatus;
import app.core.DtcFormatter;
import app.core.LocationUtils;
import app.core.ObdUtilKt;
import app.core.ObdUtils;
import app.core.PidLookup;
import app.core.ResourceEntry;
import app.core.ResultContract;
import app.core.ResultHandler;
import app.core.ServiceLogClickListener;
import app.core.ServiceRecord;
import app.core.StringUtils;

public final class ServiceLogEditActivity extends ActivityHost {

    public static final int DEFAULT_FLAGS = 0;
    public ActivityServiceLogEditBinding viewBinding;
    public String recordId;
    /**
     * Registered in the constructor, so the launcher exists before onCreate runs; it uses contract
     * mode 1 and handler mode 6 bound to this activity.
     */
    public final androidx.activity.result.ActivityResultLauncher permissionLauncher;
    /**
     * Both stay null until loaded from a record or located, and the label counts as set only when
     * both are non-null.
     */
    public Double latitude;
    public Double longitude;

    public ServiceLogEditActivity() {
        ResultContract permissionContract = new ResultContract(1);
        this.permissionLauncher = registerForResult(new ResultHandler(6, this), permissionContract);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        boolean accessActive;
        super.onCreate(savedInstanceState);
        // Same rule as the log list: no pro unlock means no access; otherwise the runtime state is
        // used, with the cached flag as fallback when it is null.
        if (!ObdUtilKt.isProUnlocked(this)) {
            accessActive = DEFAULT_FLAGS != 0;
        } else {
            DeviceStatus accessState = AppRuntimeHelper.accessState;
            accessActive = accessState != null ? accessState.accessActive : getSharedPreferences("pro_access_cache", DEFAULT_FLAGS).getBoolean("access_active", DEFAULT_FLAGS != 0);
        }
        if (!accessActive) {
            Toast.makeText(this, R.string.pro_feature_locked, 1).show();
            finish();
            return;
        }
        ActivityServiceLogEditBinding inflatedBinding = ActivityServiceLogEditBinding.inflate(getLayoutInflater());
        this.viewBinding = inflatedBinding;
        if (inflatedBinding == null) {
            ObdUtils.throwUninitialized("binding");
            throw null;
        }
        setContentView(inflatedBinding.rootView);
        String stringExtra = getIntent().getStringExtra("record_id");
        this.recordId = stringExtra;
        // A missing or blank id means add mode, e.g. "" or "  " both count as new.
        boolean isNewRecord = stringExtra == null || StringUtils.isBlank(stringExtra);
        ActivityServiceLogEditBinding binding = this.viewBinding;
        if (binding == null) {
            ObdUtils.throwUninitialized("binding");
            throw null;
        }
        setSupportActionBar(binding.toolbar);
        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        androidx.appcompat.app.ActionBar actionBar2 = getSupportActionBar();
        if (actionBar2 != null) {
            // The title reflects the intent only, so an id whose record is not found still shows
            // the edit title.
            actionBar2.setTitle(getString(isNewRecord ? R.string.service_log_add_title : R.string.service_log_edit_title));
        }
        ActivityServiceLogEditBinding binding2 = this.viewBinding;
        if (binding2 == null) {
            ObdUtils.throwUninitialized("binding");
            throw null;
        }
        binding2.toolbar.setNavigationOnClickListener(new ServiceLogClickListener(this, 0));
        List serviceTypes = ResourceEntry.entries;
        // Labels keep the order of ResourceEntry.entries, so dropdown position i matches entry i.
        ArrayList typeLabels = new ArrayList<>(ListUtils.collectionSizeOrDefault(serviceTypes));
        Iterator typeIterator = serviceTypes.iterator();
        while (typeIterator.hasNext()) {
            typeLabels.add(getString(((ResourceEntry) typeIterator.next()).labelRes));
        }
        ArrayAdapter arrayAdapter = new ArrayAdapter(this, android.R.layout.simple_dropdown_item_1line, typeLabels);
        ActivityServiceLogEditBinding binding3 = this.viewBinding;
        if (binding3 == null) {
            ObdUtils.throwUninitialized("binding");
            throw null;
        }
        binding3.serviceTypeInput.setAdapter(arrayAdapter);
        ActivityServiceLogEditBinding binding4 = this.viewBinding;
        if (binding4 == null) {
            ObdUtils.throwUninitialized("binding");
            throw null;
        }
        Editable text = binding4.serviceTypeInput.getText();
        // Only an empty field gets the general default, which keeps any text already present.
        if (text == null || StringUtils.isBlank(text)) {
            ActivityServiceLogEditBinding binding5 = this.viewBinding;
            if (binding5 == null) {
                ObdUtils.throwUninitialized("binding");
                throw null;
            }
            PidLookup typeLookup = ResourceEntry.lookup;
            String string = getString(R.string.service_type_general);
            // Passing false sets the text without filtering, so the dropdown does not pop up.
            binding5.serviceTypeInput.setText(string, false);
        }
        if (!isNewRecord) {
            String str = this.recordId;
            ObdUtils.checkNotNull(str);
            // When no record matches the id, the form keeps its defaults and none of the fields
            // below are filled.
            ServiceRecord modelService = ObdUtils.findServiceRecord(this, str);
            if (modelService != null) {
                ActivityServiceLogEditBinding binding6 = this.viewBinding;
                if (binding6 == null) {
                    ObdUtils.throwUninitialized("binding");
                    throw null;
                }
                binding6.centerNameInput.setText(modelService.centerName);
                PidLookup typeLookup2 = ResourceEntry.lookup;
                String str2 = modelService.serviceType;
                typeLookup2.getClass();
                // Maps the stored service-type key back to an entry so its localized label is
                // shown rather than the raw key.
                ResourceEntry serviceType = PidLookup.fromKey(str2);
                ActivityServiceLogEditBinding binding7 = this.viewBinding;
                if (binding7 == null) {
                    ObdUtils.throwUninitialized("binding");
                    throw null;
                }
                String string2 = getString(serviceType.labelRes);
                binding7.serviceTypeInput.setText(string2, false);
                ActivityServiceLogEditBinding binding8 = this.viewBinding;
                if (binding8 == null) {
                    ObdUtils.throwUninitialized("binding");
                    throw null;
                }
                binding8.partsInput.setText(modelService.partsChanged);
                ActivityServiceLogEditBinding binding9 = this.viewBinding;
                if (binding9 == null) {
                    ObdUtils.throwUninitialized("binding");
                    throw null;
                }
                binding9.workDoneInput.setText(modelService.workDone);
                ActivityServiceLogEditBinding binding10 = this.viewBinding;
                if (binding10 == null) {
                    ObdUtils.throwUninitialized("binding");
                    throw null;
                }
                String str3 = modelService.phone;
                // A null phone becomes an empty string, so the field is cleared instead of keeping
                // other text.
                if (str3 == null) {
                    str3 = "";
                }
                binding10.phoneInput.setText(str3);
                Number number = modelService.odometerKm;
                if (number != null) {
                    // The odometer is shown through float conversion, e.g. a stored 12345 appears
                    // as "12345.0"; a null odometer leaves the field untouched.
                    float odometerValue = number.floatValue();
                    ActivityServiceLogEditBinding binding11 = this.viewBinding;
                    if (binding11 == null) {
                        ObdUtils.throwUninitialized("binding");
                        throw null;
                    }
                    binding11.odometerInput.setText(String.valueOf(odometerValue));
                }
                // Copies the stored coordinates so that saving keeps them unless they are
                // replaced, then refreshes the label to show them.
                this.latitude = modelService.lat;
                this.longitude = modelService.lng;
                ActivityServiceLogEditBinding binding12 = this.viewBinding;
                if (binding12 == null) {
                    ObdUtils.throwUninitialized("binding");
                    throw null;
                }
                binding12.shareCommunitySwitch.setChecked(modelService.sharedToCommunity);
                updateLocationLabel();
            }
        }
        ActivityServiceLogEditBinding binding13 = this.viewBinding;
        if (binding13 == null) {
            ObdUtils.throwUninitialized("binding");
            throw null;
        }
        // Mode 1 is the use-my-location button, mode 2 the open-map button and mode 3 the save
        // button.
        binding13.useMyLocationButton.setOnClickListener(new ServiceLogClickListener(this, 1));
        ActivityServiceLogEditBinding binding14 = this.viewBinding;
        if (binding14 == null) {
            ObdUtils.throwUninitialized("binding");
            throw null;
        }
        binding14.openMapButton.setOnClickListener(new ServiceLogClickListener(this, 2));
        ActivityServiceLogEditBinding binding15 = this.viewBinding;
        if (binding15 == null) {
            ObdUtils.throwUninitialized("binding");
            throw null;
        }
        binding15.saveServiceButton.setOnClickListener(new ServiceLogClickListener(this, 3));
    }

    /**
     * Disables the location button and shows a loading message before requesting a fresh fix, so
     * it cannot be tapped again while waiting. The result is delivered to the DtcFormatter
     * callback in mode 2.
     */
    public final void loadLocation() {
        ActivityServiceLogEditBinding binding = this.viewBinding;
        if (binding == null) {
            ObdUtils.throwUninitialized("binding");
            throw null;
        }
        binding.useMyLocationButton.setEnabled(DEFAULT_FLAGS != 0);
        ActivityServiceLogEditBinding binding2 = this.viewBinding;
        if (binding2 == null) {
            ObdUtils.throwUninitialized("binding");
            throw null;
        }
        String string = getString(R.string.service_location_loading);
        binding2.locationStatusText.setText(string);
        LocationUtils.requestFreshLocation(this, new DtcFormatter(2, this));
    }

    /**
     * Shows a short toast (0) confirming the save, then closes the screen.
     */
    public final void finishAfterSave() {
        Toast.makeText(this, R.string.service_log_saved, 0).show();
        finish();
    }

    public final void updateLocationLabel() {
        Double d_lat = this.latitude;
        Double d_lon = this.longitude;
        ActivityServiceLogEditBinding binding = this.viewBinding;
        if (binding == null) {
            ObdUtils.throwUninitialized("binding");
            throw null;
        }
        // Both coordinates are needed for the formatted text, e.g. latitude 24.7 with longitude
        // null still shows the not-set message.
        String string = (d_lat == null || d_lon == null) ? getString(R.string.service_location_not_set) : getString(R.string.service_location_set, d_lat, d_lon);
        binding.locationStatusText.setText(string);
    }
}
