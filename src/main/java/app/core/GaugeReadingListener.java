/*
 * Runs two dialogs in turn. The first listener turns the tapped gauge into a second single-choice
 * dialog over every ObdRequestItem, and hands the gauge to a new kind-1 listener. That listener
 * saves the choice and refreshes the dashboard.
 */
package app.core;

import android.content.DialogInterface;

import com.veltaria.app.DashboardActivity;
import com.veltaria.app.R;

import java.util.List;

/**
 * The drawer's "Gauge readings" dialogs: kind 0 picks a gauge from readings and asks which
 * reading it shows; kind 1 stores the picked reading for gauge (gauge_slot_prefs/"slot_" + key)
 * and redraws the gauges.
 */
public final class GaugeReadingListener implements DialogInterface.OnClickListener {
    public final DashboardActivity activity;
    public final List readings;
    public final int kind;
    public GaugeId gauge;

    public GaugeReadingListener(DashboardActivity activity, List readings, int kind) {
        this.activity = activity;
        this.readings = readings;
        this.kind = kind;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (kind == 0) {
            // For kind 0, readings must hold GaugeIds in the same order as the labels the first
            // dialog showed.
            GaugeId picked = (GaugeId) readings.get(which);
            ObdRequestItem[] items = ObdRequestItem.values();
            String[] labels = new String[items.length];
            for (int i = 0; i < items.length; i++) {
                labels[i] = activity.getString(items[i].labelRes);
            }
            // The new listener's readings are the items in ordinal order, so a tapped index maps
            // straight back to the item whose label was shown there.
            GaugeReadingListener choose = new GaugeReadingListener(activity, ListUtilsKt.asList(items), 1);
            choose.gauge = picked;
            AlertDialogBuilder builder = new AlertDialogBuilder(activity);
            builder.setTitle(ExtraPids.titleRes(picked));
            // Preselects the gauge's current reading by ordinal, which equals that label's index
            // in the list.
            builder.setSingleChoiceItems(labels, GaugePidRegistry.lookupRequest(activity, picked).ordinal(), choose);
            builder.setNegativeButton(R.string.action_cancel, null);
            builder.show();
            return;
        }
        ObdRequestItem item = (ObdRequestItem) readings.get(which);
        // apply() writes to disk later but updates the in-memory preferences at once, so the
        // redraw below already sees the new choice.
        activity.getSharedPreferences("gauge_slot_prefs", 0).edit().putString("slot_" + gauge.key, item.name()).apply();
        // Styling is reapplied before the current reading is rendered, so the gauges show the
        // newly chosen reading straight away.
        ObdUtils.applyGaugeStyle(activity, activity.gaugeViews);
        activity.renderSnapshot(AppSettings.currentReading());
        dialog.dismiss();
    }
}
