/*
 * Runs one of three deferred dashboard actions on the activity, chosen by action: loading the
 * gauge layout, hiding the media bar, or bringing the dashboard to the front while it is not
 * visible. The layout path reads a stored JSON layout from shared preferences and keeps only the
 * slots that parse. It merges them with the defaults, clamps each slot and validates the result,
 * falling back to the default slots on any failure. It then hands the list to the layout
 * controller and refreshes gauge mode and layout.
 */
package app.core;

import android.content.Intent;
import android.content.SharedPreferences;

import com.veltaria.app.DashboardActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import kotlin.collections.IntIterator;
import kotlin.ranges.IntRange;

public final class DashboardTask implements Runnable {
    public final int action;
    public final DashboardActivity activity;

    public DashboardTask(DashboardActivity dashboardActivity, int action) {
        this.action = action;
        this.activity = dashboardActivity;
    }

    @Override
    public final void run() {
        int i = this.action;
        DashboardActivity dashboardActivity = this.activity;
        switch (i) {
            case 0:
                LayoutController layoutController = dashboardActivity.layoutController;
                // layoutController must be set before this runs, otherwise this path throws.
                if (layoutController == null) {
                    ObdUtils.throwUninitialized("layoutController");
                    throw null;
                }
                List layoutSnapshot;
                // The cockpit presentation always uses the compact slots and never reads stored
                // preferences.
                if (ObdUtilKt.isCockpitPresentation(dashboardActivity)) {
                    layoutSnapshot = GaugeLayoutUtils.compactSlots;
                } else {
                    List defaultSlots = GaugeLayoutUtils.defaultSlots;
                    SharedPreferences prefs = dashboardActivity.getSharedPreferences("gauge_layout_prefs", 0);
                    int layoutVersion = prefs.getInt("layout_version", 0);
                    layoutSnapshot = GaugeLayoutUtils.defaultSlots;
                    // Any stored version other than 15, including a missing one read as 0, resets
                    // the saved layout and records 15. This run still uses the defaults.
                    if (layoutVersion != 15) {
                        GaugeLayoutUtils.resetLayoutPrefs(dashboardActivity);
                        prefs.edit().putInt("layout_version", 15).apply();
                    } else {
                        String layoutJson = prefs.getString("layout_json", null);
                        if (layoutJson != null) {
                            try {
                                JSONArray array = new JSONArray(layoutJson);
                                IntRange range = PipaHelpers.intRangeUntil(0, array.length());
                                ArrayList parsed = new ArrayList<>();
                                Iterator iterator = range.iterator();
                                while (iterator.hasNext()) {
                                    // Entries that parse to null are skipped, so a partly readable
                                    // array still yields its readable slots.
                                    JSONObject jsonObject = array.getJSONObject(((IntIterator) iterator).nextInt());
                                    ObdUtils.checkNotNullExpression(jsonObject, "getJSONObject(...)");
                                    GaugeSlotLayout slot = ObdUtils.parseGaugePlacement(jsonObject);
                                    if (slot != null) {
                                        parsed.add(slot);
                                    }
                                }
                                // An empty result keeps the default slots, and so does a merged
                                // and clamped list that fails validation.
                                if (!parsed.isEmpty()) {
                                    ArrayList merged = GaugeLayoutUtils.mergeWithDefaults(parsed);
                                    ArrayList clamped = new ArrayList<>(ListUtils.collectionSizeOrDefault(merged));
                                    for (GaugeSlotLayout slot : (ArrayList<GaugeSlotLayout>) merged) {
                                        clamped.add(GaugeLayoutUtils.clampSlot(slot));
                                    }
                                    if (GaugeLayoutUtils.isLayoutValid(clamped)) {
                                        layoutSnapshot = clamped;
                                    }
                                }
                            } catch (Exception e) {
                                // A malformed stored layout keeps the default slots
                            }
                        }
                    }
                }
                // Applied on every path, whether the compact, default or stored slots were chosen.
                layoutController.setSlots(layoutSnapshot);
                dashboardActivity.updateGaugeLargeMode();
                dashboardActivity.updateGaugeLayout();
                break;
            case 1:
                dashboardActivity.mediaBarShown = false;
                dashboardActivity.updateMediaBarLayout();
                break;
            default:
                // Acts only while the dashboard is not visible. SINGLE_TOP with REORDER_TO_FRONT
                // brings an existing instance forward instead of stacking a new one.
                if (!DashboardActivity.isVisible) {
                    dashboardActivity.hideSystemBars();
                    Intent intent = new Intent(dashboardActivity, DashboardActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    dashboardActivity.startActivity(intent);
                }
                break;
        }
    }
}
