/*
 * Exercises the maintenance screens on top of PaidAccess, which supplies app and stubs. The oil
 * screen's mark-changed and adjust buttons persist to the oil_maintenance preferences,
 * VehicleUtils derives oil life from km and days, and the checklist stores its ticks. The tips,
 * emergency and nearby-workshop screens build their content and intents. Several tests build the
 * same activity again after saving, which shows the state comes back from SharedPreferences rather
 * than from live views. The oil-life test writes raw preference keys between calls to
 * buildOilStatus, so it depends on those key names.
 */
package com.veltaria.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;
import com.veltaria.app.databinding.ItemChecklistRowBinding;
import com.veltaria.app.databinding.ItemEmergencyBinding;
import com.veltaria.app.databinding.ItemTipCardBinding;
import com.veltaria.app.databinding.ItemWorkshopNearBinding;
import com.veltaria.app.maintenance.OilMaintenanceActivity;
import com.veltaria.app.workshop.WorkshopNearActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.concurrent.TimeUnit;

import app.core.Item;
import app.core.OilLifeStatus;
import app.core.VehicleUtils;

@RunWith(RobolectricTestRunner.class)
public class MaintenanceTest extends PaidAccess {
    /**
     * Polls for up to 8 seconds. Each round advances the main looper by 50 ms of fake time and
     * sleeps 20 ms of real time so background threads can post back. The final assert fails the
     * test if the deadline passes first.
     */
    static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 8000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * The index is a position among the TextInputLayout children of containerFields, so the test
     * relies on fields 0, 1 and 5 keeping their order.
     */
    private static TextView field(View section, int index) {
        ViewGroup fields = section.findViewById(R.id.containerFields);
        return ((TextInputLayout) fields.getChildAt(index)).getEditText();
    }

    /** Mark changed and adjust save, and the engine section shows them after a restart. */
    @Test
    public void oilMarkChangedAndAdjustAreShownAfterRestart() {
        OilMaintenanceActivity activity = Robolectric.buildActivity(OilMaintenanceActivity.class).setup().get();
        // The engine section is taken as child 1 of the container, so the order of the sections
        // matters here.
        View engine = activity.binding.container.getChildAt(1);
        assertEquals(activity.getString(R.string.oil_status_not_set),
                ((TextView) engine.findViewById(R.id.textStatusLine)).getText().toString());
        field(engine, 0).setText("8000");
        field(engine, 1).setText("90");
        // Mark changed stores the change time as engine_last_change_ms, so any value above 0 shows
        // the save happened.
        engine.findViewById(R.id.btnMarkChanged).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        SharedPreferences prefs = app.getSharedPreferences("oil_maintenance", 0);
        assertTrue(prefs.getLong("engine_last_change_ms", 0) > 0);

        // A fresh activity can only read from preferences. Right after a change, life is 100% and
        // the interval typed earlier is restored.
        engine = Robolectric.buildActivity(OilMaintenanceActivity.class).setup().get().binding.container.getChildAt(1);
        assertEquals("100%", ((TextView) engine.findViewById(R.id.textLifePercent)).getText().toString());
        assertEquals("8000", field(engine, 0).getText().toString());
        field(engine, 5).setText("2000");
        engine.findViewById(R.id.btnSaveAdjust).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        engine = Robolectric.buildActivity(OilMaintenanceActivity.class).setup().get().binding.container.getChildAt(1);
        // 75% matches 2000 of the 8000 km counted as used while the day share is still full,
        // because life follows the tighter share. The days value 90 is left untouched by the
        // adjust save.
        assertEquals("75%", ((TextView) engine.findViewById(R.id.textLifePercent)).getText().toString());
        assertEquals("2000", field(engine, 5).getText().toString());
        assertEquals("90", field(engine, 1).getText().toString());
    }

    /** The oil life rule: the tighter of km and days, warnings inside the warn window, overdue past a limit. */
    @Test
    public void oilLifeRuleFromKmAndDays() {
        SharedPreferences prefs = app.getSharedPreferences("oil_maintenance", 0);
        // Records a change now with a 10000 km and 180 day interval, and warning windows of 1000
        // km and 14 days, as the cases below confirm.
        VehicleUtils.recordOilChange(app, Item.ENGINE, null, 10000, 180, 1000, 14);
        OilLifeStatus fresh = VehicleUtils.buildOilStatus(app, Item.ENGINE, 0f);
        assertTrue(fresh.active);
        assertEquals(100, fresh.lifePercent);
        assertFalse(fresh.kmLow || fresh.dayLow || fresh.overLimit);

        // 7500 km driven, 90 days ago: km share 25 %, days share 50 %: life 25 %.
        prefs.edit().putFloat("engine_trip_km", 7500f)
                .putLong("engine_last_change_ms", System.currentTimeMillis() - TimeUnit.DAYS.toMillis(90)).commit();
        // 180 - 90 gives 90 days left. Neither low flag is set because 2500 km and 90 days are
        // outside the 1000 km and 14 day windows.
        OilLifeStatus used = VehicleUtils.buildOilStatus(app, Item.ENGINE, 0f);
        assertEquals(25, used.lifePercent);
        assertEquals(2500, used.remainingKm);
        assertEquals(90, used.remainingDays);
        assertFalse(used.kmLow || used.dayLow);

        // 9500 km plus 200 live km: 300 km left is within the 1000 km warning.
        prefs.edit().putFloat("engine_trip_km", 9500f).commit();
        // The third argument adds live km that is not yet stored: 9500 + 200 = 9700 of 10000,
        // leaving 300.
        OilLifeStatus low = VehicleUtils.buildOilStatus(app, Item.ENGINE, 200f);
        assertTrue(low.kmLow);
        assertEquals(300, low.remainingKm);

        // 170 days: 10 days left is within the 14 day warning.
        prefs.edit().putFloat("engine_trip_km", 0f)
                .putLong("engine_last_change_ms", System.currentTimeMillis() - TimeUnit.DAYS.toMillis(170)).commit();
        // 180 - 170 leaves 10 days, which is inside the 14 day window. The km share stays full
        // because trip km was reset to 0.
        OilLifeStatus dayLow = VehicleUtils.buildOilStatus(app, Item.ENGINE, 0f);
        assertTrue(dayLow.dayLow);
        assertFalse(dayLow.kmLow);

        // Past the km limit: overdue, 0 %, nothing negative.
        prefs.edit().putFloat("engine_trip_km", 10500f).commit();
        // 10500 exceeds the 10000 limit, and the remaining km is clamped at 0 instead of going to
        // -500.
        OilLifeStatus over = VehicleUtils.buildOilStatus(app, Item.ENGINE, 0f);
        assertTrue(over.overLimit);
        assertEquals(0, over.lifePercent);
        assertEquals(0, over.remainingKm);

        // An odometer baseline counts the odometer delta when it is larger.
        prefs.edit().putFloat("engine_trip_km", 100f).putFloat("engine_odometer_at_change", 50000f)
                .putFloat("last_obd_odometer_km", 53000f)
                .putLong("engine_last_change_ms", System.currentTimeMillis()).commit();
        // The odometer delta of 53000 - 50000 = 3000 km exceeds the stored 100 trip km, so 10000 -
        // 3000 = 7000 km remain.
        assertEquals(7000, VehicleUtils.buildOilStatus(app, Item.ENGINE, 0f).remainingKm);
        // The gearbox without a change is inactive.
        assertFalse(VehicleUtils.buildOilStatus(app, Item.GEARBOX, 0f).active);

        // Live km from the service: only the part not yet flushed is added, to changed items only, once.
        prefs.edit().putFloat("session_live_km", 12.5f).putFloat("session_flushed_km", 10f).commit();
        // 100 + (12.5 - 10) = 102.5. The second call adds nothing, so the first call must advance
        // the flushed mark to 12.5.
        VehicleUtils.flushSessionTripKm(app);
        VehicleUtils.flushSessionTripKm(app);
        assertEquals(102.5f, prefs.getFloat("engine_trip_km", 0f), 0.001f);
        assertFalse(prefs.contains("gearbox_trip_km"));
    }

    /** Ticking items persists, the progress shows, and a restart shows the ticks. */
    @Test
    public void checklistTicksPersistAndProgressShows() {
        ChecklistActivity activity = Robolectric.buildActivity(ChecklistActivity.class).setup().get();
        int total = activity.rows.size();
        assertTrue(total > 2);
        // Rows 0 and 2 are ticked and row 1 is left unticked for the restart check. The preference
        // key follows the row index, so row 2 is item_2.
        activity.rows.get(0).checkItem.performClick();
        activity.rows.get(2).checkItem.performClick();
        assertEquals(activity.getString(R.string.home_checklist_progress, 2, total),
                activity.viewBinding.textProgress.getText().toString());
        assertTrue(app.getSharedPreferences("checklist", 0).getBoolean("item_2", false));

        ChecklistActivity again = Robolectric.buildActivity(ChecklistActivity.class).setup().get();
        assertTrue(again.rows.get(0).checkItem.isChecked());
        assertFalse(again.rows.get(1).checkItem.isChecked());
        // Progress is an integer percent, so two ticks give 200 / total rounded down, for example
        // 40 with 5 rows.
        assertEquals(2 * 100 / total, again.viewBinding.progressChecklist.getProgress());
        // Reset clears every tick, and the progress text drops back to 0 of total.
        again.viewBinding.resetButton.performClick();
        assertEquals(activity.getString(R.string.home_checklist_progress, 0, total),
                again.viewBinding.textProgress.getText().toString());
    }

    /** The tips screen shows one numbered card per safety_tips entry. */
    @Test
    public void tipsShowTheSafetyTipCards() {
        TipsActivity activity = Robolectric.buildActivity(TipsActivity.class).setup().get();
        String[] tips = activity.getResources().getStringArray(R.array.safety_tips);
        ViewGroup cards = activity.viewBinding.containerTips;
        assertEquals(tips.length, cards.getChildCount());
        // Cards are numbered from 1, so the last card shows tips.length.
        ItemTipCardBinding last = ItemTipCardBinding.bind(cards.getChildAt(tips.length - 1));
        assertEquals(String.valueOf(tips.length), last.textTipNumber.getText().toString());
        assertEquals(tips[tips.length - 1], last.textTipBody.getText().toString());
    }

    /** A contact's call and SOS open the dialer with tel:. */
    @Test
    public void emergencyCallOpensTheDialer() {
        EmergencyActivity activity = Robolectric.buildActivity(EmergencyActivity.class).setup().get();
        // The second contact row is used and the asserts tie its call button to one tel: number,
        // so the order of the contacts is part of this test.
        ItemEmergencyBinding police = ItemEmergencyBinding.bind(activity.viewBinding.containerContacts.getChildAt(1));
        police.callButton.performClick();
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:122", dial.getDataString());
        activity.viewBinding.btnSos.performClick();
        // SOS starts its own dial intent, with a tel: number that differs from the contact row's.
        assertEquals("tel:123", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    /** A location fix lists the workshops within the radius; navigate and call build their intents. */
    @Test
    public void nearbyWorkshopsListWithinRadiusAndNavigateAndCall() throws Exception {
        // The near garage is under 1 km from the simulated fix and the far one is about 180 km
        // away, so only the near one should pass the radius filter.
        stubs.workshops.add(new JSONObject().put("id", "1").put("name", "Near Garage").put("serviceType", "general")
                .put("lat", 30.05).put("lng", 31.24).put("phone", "0100"));
        stubs.workshops.add(new JSONObject().put("id", "2").put("name", "Far Garage").put("serviceType", "general")
                .put("lat", 31.20).put("lng", 29.92));
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(30.044);
        here.setLongitude(31.235);
        here.setTime(System.currentTimeMillis());
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // The location is simulated before the activity is built, so it is already the last known
        // fix when the screen asks.
        shadowOf(lm).simulateLocation(here);

        WorkshopNearActivity activity = Robolectric.buildActivity(WorkshopNearActivity.class).setup().get();
        // The workshops load from the stub on another thread, and the progress view turning GONE
        // marks the load as finished.
        waitFor(() -> activity.binding.workshopsProgress.getVisibility() == View.GONE);
        assertEquals(1, activity.adapter.getItemCount());
        // RecyclerView creates its child views only after measure and layout, so getChildAt(0)
        // would be null without these two calls.
        activity.binding.workshopsRecycler.measure(0, 0);
        activity.binding.workshopsRecycler.layout(0, 0, 1000, 2000);
        ItemWorkshopNearBinding row = ItemWorkshopNearBinding.bind(activity.binding.workshopsRecycler.getChildAt(0));
        assertEquals("Near Garage", row.textWorkshopName.getText().toString());

        row.btnNavigate.performClick();
        // The row starts its intents through the application, so the application's shadow holds
        // them, not the activity's.
        Intent nav = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, nav.getAction());
        assertTrue(nav.getDataString(), nav.getDataString().startsWith("geo:30.05,31.24"));
        row.btnCall.performClick();
        Intent call = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:0100", call.getDataString());
    }
}
