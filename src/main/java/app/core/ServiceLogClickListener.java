/*
 * One listener class serves several buttons on the service log edit screen, and actionId picks
 * what it does. 0 closes the screen, 1 loads the location or asks for location permission, 2 hands
 * the stored coordinates to an app that handles geo: URIs, and any other value validates and saves
 * the form. Saving reads each input trimmed and maps the service type to a ResourceEntry. It fills
 * gaps from an existing record or from defaults, then upserts a ServiceRecord. It then either
 * finishes the screen or, for a community share with coordinates and no workshop id yet, starts a
 * background share.
 */
package app.core;

import android.content.Intent;
import android.net.Uri;
import android.text.Editable;
import android.view.View;
import android.widget.Toast;

import com.veltaria.app.R;
import com.veltaria.app.databinding.ActivityServiceLogEditBinding;
import com.veltaria.app.service.ServiceLogEditActivity;

import java.util.UUID;
import java.util.Iterator;

public final class ServiceLogClickListener implements View.OnClickListener {

    /**
     * Selects the branch in onClick. Every value other than 0, 1 and 2 means save.
     */
    public final int actionId;
    public final ServiceLogEditActivity activity;

    public ServiceLogClickListener(ServiceLogEditActivity activity, int actionId) {
        this.actionId = actionId;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        final ServiceLogEditActivity activity = this.activity;
        switch (this.actionId) {
            case 0: {
                int flags = ServiceLogEditActivity.DEFAULT_FLAGS;
                activity.finish();
                return;
            }
            case 1: {
                int flags = ServiceLogEditActivity.DEFAULT_FLAGS;
                // If either location permission is already granted, the location loads at once.
                // Otherwise both fine and coarse are requested together through the activity's
                // launcher.
                if (LocationUtils.hasLocationPermission(activity)) {
                    activity.loadLocation();
                } else {
                    String[] permissions = {"android.permission.ACCESS_FINE_LOCATION",
                            "android.permission.ACCESS_COARSE_LOCATION"};
                    activity.permissionLauncher.launch(permissions);
                }
                return;
            }
            case 2: {
                Double latitude = activity.latitude;
                Double longitude = activity.longitude;
                // Both coordinates must be set. The same pair serves as the map position and the
                // query, e.g. geo:52.1,4.3?q=52.1,4.3.
                if (latitude != null && longitude != null) {
                    Uri uri = Uri.parse("geo:" + latitude + "," + longitude + "?q=" + latitude + "," + longitude);
                    activity.startActivity(new Intent("android.intent.action.VIEW", uri));
                } else {
                    // Duration 0 is Toast.LENGTH_SHORT.
                    Toast.makeText(activity, R.string.service_location_not_set, 0).show();
                }
                return;
            }
            default: {
                ActivityServiceLogEditBinding binding = activity.viewBinding;
                if (binding == null) {
                    // If throwUninitialized returns, throw null raises a NullPointerException, so
                    // execution never continues with a null binding.
                    ObdUtils.throwUninitialized("binding");
                    throw null;
                }
                Editable centerText = binding.centerNameInput.getText();
                String raw;
                String centerName;
                // A null Editable gives a null name, which is then treated as an empty string.
                if (centerText != null && (raw = centerText.toString()) != null) {
                    centerName = StringUtils.trim(raw).toString();
                } else {
                    centerName = null;
                }
                String workDone = "";
                if (centerName == null) {
                    centerName = "";
                }
                // Names shorter than two characters after trimming, e.g. " A " or an empty field,
                // get the center-required toast and nothing is saved.
                if (centerName.length() >= 2) {
                    binding = activity.viewBinding;
                    if (binding == null) {
                        ObdUtils.throwUninitialized("binding");
                        throw null;
                    }
                    Editable typeText = binding.serviceTypeInput.getText();
                    String serviceType;
                    if (typeText != null && (raw = typeText.toString()) != null) {
                        serviceType = StringUtils.trim(raw).toString();
                    } else {
                        serviceType = null;
                    }
                    if (serviceType == null) {
                        serviceType = "";
                    }
                    // Find the entry whose label matches the entered service type
                    java.util.List entries = ResourceEntry.ENTRIES;
                    Iterator iterator = ListUtils.iteratorOf(entries, entries);
                    Object candidate;
                    // Linear search. candidate ends as the first entry whose label string,
                    // resolved through activity.getString, equals the typed service type. It is
                    // null when none matches.
                    do {
                        if (!iterator.hasNext()) {
                            candidate = null;
                            break;
                        }
                        candidate = iterator.next();
                    } while (!ObdUtils.equalsNullSafe(activity.getString(((ResourceEntry) candidate).labelRes), serviceType));
                    ResourceEntry resourceEntry = (ResourceEntry) candidate;
                    if (resourceEntry == null) {
                        // An empty or unrecognised service type is saved as GENERAL.
                        resourceEntry = ResourceEntry.GENERAL;
                    }
                    binding = activity.viewBinding;
                    if (binding == null) {
                        ObdUtils.throwUninitialized("binding");
                        throw null;
                    }
                    Editable odometerText = binding.odometerInput.getText();
                    String trimmed;
                    Float odometer;
                    // A blank or non-numeric odometer entry, e.g. "12k", falls back to the value
                    // from VehicleUtils.readObdOdometer.
                    if (odometerText == null || (raw = odometerText.toString()) == null
                            || (trimmed = StringUtils.trim(raw).toString()) == null
                            || (odometer = StringUtils.toFloatOrNull(trimmed)) == null) {
                        odometer = VehicleUtils.readObdOdometer(activity);
                    }
                    String recordId = activity.recordId;
                    ServiceRecord serviceRecord;
                    // Editing an existing record keeps its id, service date and community workshop
                    // id. A new record gets the activity's recordId or, if that is null, a random
                    // UUID.
                    if (recordId != null) {
                        serviceRecord = ObdUtils.findServiceRecord(activity, recordId);
                    } else {
                        serviceRecord = null;
                    }
                    String id;
                    if (serviceRecord != null) {
                        id = serviceRecord.id;
                    } else {
                        // Reached when recordId is set but findServiceRecord returns nothing for
                        // it. That id is reused for the new record.
                        id = activity.recordId;
                        if (id == null) {
                            id = UUID.randomUUID().toString();
                            ObdUtils.checkNotNullExpression(id, "toString(...)");
                        }
                    }
                    // New records are dated now. Edits keep the stored service date.
                    long timestamp = serviceRecord != null ? serviceRecord.serviceDateMs : System.currentTimeMillis();
                    binding = activity.viewBinding;
                    if (binding == null) {
                        ObdUtils.throwUninitialized("binding");
                        throw null;
                    }
                    Editable partsText = binding.partsInput.getText();
                    String partsTrimmed;
                    if (partsText != null && (raw = partsText.toString()) != null) {
                        partsTrimmed = StringUtils.trim(raw).toString();
                    } else {
                        partsTrimmed = null;
                    }
                    // Parts and work done default to empty strings, while a blank phone becomes
                    // null below.
                    String parts = partsTrimmed == null ? "" : partsTrimmed;
                    binding = activity.viewBinding;
                    if (binding == null) {
                        ObdUtils.throwUninitialized("binding");
                        throw null;
                    }
                    Editable workDoneText = binding.workDoneInput.getText();
                    String workDoneTrimmed;
                    if (workDoneText != null && (raw = workDoneText.toString()) != null) {
                        workDoneTrimmed = StringUtils.trim(raw).toString();
                    } else {
                        workDoneTrimmed = null;
                    }
                    if (workDoneTrimmed != null) {
                        workDone = workDoneTrimmed;
                    }
                    binding = activity.viewBinding;
                    if (binding == null) {
                        ObdUtils.throwUninitialized("binding");
                        throw null;
                    }
                    Editable phoneText = binding.phoneInput.getText();
                    String phone;
                    // A missing or blank phone is stored as null rather than as an empty string.
                    if (phoneText == null || (raw = phoneText.toString()) == null
                            || (phone = StringUtils.trim(raw).toString()) == null || StringUtils.isBlank(phone)) {
                        phone = null;
                    }
                    Double latitude = activity.latitude;
                    Double longitude = activity.longitude;
                    binding = activity.viewBinding;
                    if (binding == null) {
                        ObdUtils.throwUninitialized("binding");
                        throw null;
                    }
                    boolean shareCommunity = binding.shareCommunitySwitch.isChecked();
                    // completedAt carries the existing record's communityWorkshopId, or null for a
                    // new record.
                    Long completedAt;
                    if (serviceRecord != null) {
                        completedAt = serviceRecord.communityWorkshopId;
                    } else {
                        completedAt = null;
                    }
                    ServiceRecord pendingServiceEvent = new ServiceRecord(id, timestamp, centerName, resourceEntry.key, parts, workDone, odometer, phone, latitude, longitude, shareCommunity, completedAt);
                    // The record is stored before any sharing starts.
                    ObdUtils.upsertServiceRecord(activity, pendingServiceEvent);
                    // Shares only when the switch is on, both coordinates are set and completedAt
                    // is null. In every other case the record is just saved and the screen
                    // finishes.
                    if (shareCommunity && latitude != null && longitude != null && completedAt == null) {
                        binding = activity.viewBinding;
                        if (binding == null) {
                            ObdUtils.throwUninitialized("binding");
                            throw null;
                        }
                        // The save button is disabled, and this branch returns without calling
                        // finishAfterSave, so the screen stays open while the coroutine runs.
                        binding.saveServiceButton.setEnabled(false);
                        ObdUtilKt.startCoroutine(ObdUtils.getLifecycleScope(activity), null,
                                (scope, continuation) -> ServiceLogShareCoroutineKt.shareServiceLog(activity, pendingServiceEvent, continuation), 3);
                        return;
                    }
                    activity.finishAfterSave();
                    return;
                }
                Toast.makeText(activity, R.string.service_center_required, 0).show();
                return;
            }
        }
    }
}
