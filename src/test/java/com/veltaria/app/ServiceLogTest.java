/*
 * Drives the service log screens under Robolectric and reads the saved records back from shared
 * preferences after each step. From the list, the add button and a row click each start the
 * editor, which saves a record, and a long press on a row deletes it after a confirmation. The
 * second test gives the device a simulated GPS fix and turns on sharing. It checks that the record
 * is posted to the stub server's workshops path and keeps the returned id. With the server
 * stopped, the record is still saved but not shared. The app context and the stubs come from the
 * PaidAccess base class.
 */
package com.veltaria.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import com.veltaria.app.service.ServiceLogActivity;
import com.veltaria.app.service.ServiceLogEditActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import app.core.ObdUtils;
import app.core.ServiceRecord;
import stubs.ServiceStubs;

@RunWith(RobolectricTestRunner.class)
public class ServiceLogTest extends PaidAccess {
    /**
     * Reads the records the way the app stores them, as one JSON string under records_json. Before
     * the first save the key is absent, so an empty list is returned instead of parsing null.
     */
    private static List<ServiceRecord> stored(Context context) {
        String json = context.getSharedPreferences("service_log_store", 0).getString("records_json", null);
        return json == null ? java.util.Collections.emptyList() : ObdUtils.parseServiceRecords(json);
    }

    /**
     * Asserts that the started intent targets the editor, then builds the editor from that same
     * intent so its extras reach the editor.
     */
    private static ServiceLogEditActivity editor(Intent next) {
        assertEquals(ServiceLogEditActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(ServiceLogEditActivity.class, next).setup().get();
    }

    /**
     * A RecyclerView in a test gets no real layout pass, so it is measured and laid out by hand at
     * 1000 by 2000 before getChildAt(0) can return the first row.
     */
    private static android.view.View row(ServiceLogActivity list) {
        list.viewBinding.serviceLogRecycler.measure(0, 0);
        list.viewBinding.serviceLogRecycler.layout(0, 0, 1000, 2000);
        return list.viewBinding.serviceLogRecycler.getChildAt(0);
    }

    /** Add a record from the list, edit it from its row, delete it by a long press. */
    @Test
    public void addEditAndDeleteServiceRecord() {
        ActivityController<ServiceLogActivity> controller = Robolectric.buildActivity(ServiceLogActivity.class).setup();
        ServiceLogActivity list = controller.get();
        // An empty log starts with the empty text visible.
        assertEquals(android.view.View.VISIBLE, list.viewBinding.emptyText.getVisibility());
        list.viewBinding.addServiceButton.performClick();
        ServiceLogEditActivity add = editor(shadowOf(list).getNextStartedActivity());
        add.viewBinding.centerNameInput.setText("Delta Garage");
        add.viewBinding.odometerInput.setText("120500");
        add.viewBinding.partsInput.setText("Oil filter");
        add.viewBinding.saveServiceButton.performClick();
        // Saving finishes the editor, and the store then holds exactly one record.
        assertTrue(add.isFinishing());
        assertEquals(1, stored(app).size());

        // The list's adapter count is checked only after a pause and resume, which is when the
        // list shows the record written by the editor.
        controller.pause().resume();
        assertEquals(1, list.adapter.getItemCount());
        row(list).performClick();
        ServiceLogEditActivity edit = editor(shadowOf(list).getNextStartedActivity());
        assertEquals("Delta Garage", edit.viewBinding.centerNameInput.getText().toString());
        // The odometer comes back as a double: 120500 typed in is shown again as "120500.0".
        assertEquals("120500.0", edit.viewBinding.odometerInput.getText().toString());
        edit.viewBinding.workDoneInput.setText("Oil change");
        edit.viewBinding.saveServiceButton.performClick();
        List<ServiceRecord> records = stored(app);
        assertEquals(1, records.size());
        assertEquals("Oil change", records.get(0).workDone);
        // Parts from the first save are still there and the size stays 1, so the edit updated the
        // existing record instead of adding a second one.
        assertEquals("Oil filter", records.get(0).partsChanged);

        controller.pause().resume();
        row(list).performLongClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The deletion is checked only after the main looper is drained following the dialog's
        // positive button.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(stored(app).isEmpty());
        assertEquals(0, list.adapter.getItemCount());
    }

    /** Share: with the location from the device, the record is posted to the workshops endpoint. */
    @Test
    public void shareWithCommunityPostsToWorkshops() throws Exception {
        // Grants fine location permission and gives the GPS provider an enabled state and a fix
        // stamped with the current time, so useMyLocationButton has a location to read.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(30.05);
        here.setLongitude(31.24);
        here.setTime(System.currentTimeMillis());
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).simulateLocation(here);

        ServiceLogEditActivity edit = Robolectric.buildActivity(ServiceLogEditActivity.class).setup().get();
        edit.viewBinding.centerNameInput.setText("Nile Motors");
        edit.viewBinding.phoneInput.setText("0123");
        edit.viewBinding.useMyLocationButton.performClick();
        // The location reaches the editor through the main looper; idling it lets the editor's
        // latitude become 30.05.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Double.valueOf(30.05), edit.latitude);
        edit.viewBinding.shareCommunitySwitch.setChecked(true);
        edit.viewBinding.saveServiceButton.performClick();
        // Waiting until the editor finishes covers both the network post and the save.
        MaintenanceTest.waitFor(edit::isFinishing);

        // One workshop is registered on the stub, and the last post carries the typed name and
        // phone with longitude 31.24. The saved record is marked shared and keeps workshop id 1.
        assertEquals(1, stubs.workshops.size());
        ServiceStubs.Posted share = stubs.posted.get(stubs.posted.size() - 1);
        assertEquals("/api/billing/workshops", share.path);
        JSONObject body = share.body;
        assertEquals("Nile Motors", body.getString("name"));
        assertEquals("0123", body.getString("phone"));
        assertEquals(31.24, body.getDouble("lng"), 1e-9);
        ServiceRecord saved = stored(app).get(0);
        assertTrue(saved.sharedToCommunity);
        assertEquals(Long.valueOf(1), saved.communityWorkshopId);

        // Without the server the record stays saved, unshared, and an error is shown.
        stubs.stop();
        // A fresh editor is opened with record id x, so the record can be looked up by that id
        // afterwards.
        ServiceLogEditActivity again = Robolectric.buildActivity(ServiceLogEditActivity.class,
                new Intent(app, ServiceLogEditActivity.class).putExtra("record_id", "x")).setup().get();
        again.viewBinding.centerNameInput.setText("Cairo Service");
        again.viewBinding.useMyLocationButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        again.viewBinding.shareCommunitySwitch.setChecked(true);
        again.viewBinding.saveServiceButton.performClick();
        // With the server down the editor does not finish. The save button becoming enabled again
        // marks the end of the failed attempt.
        MaintenanceTest.waitFor(() -> again.viewBinding.saveServiceButton.isEnabled());
        assertFalse(again.isFinishing());
        // Record x was saved anyway, but it has no community workshop id.
        assertNull(ObdUtils.findServiceRecord(app, "x").communityWorkshopId);
    }
}
