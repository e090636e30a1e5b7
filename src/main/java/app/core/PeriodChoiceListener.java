package app.core;

import android.content.DialogInterface;

import com.veltaria.app.DashboardActivity;
import com.veltaria.app.R;

import java.util.List;

/** Trip log export: after the period is picked, asks for the format (HTML or CSV). */
public final class PeriodChoiceListener implements DialogInterface.OnClickListener {
    public final DashboardActivity activity;
    public final List periods;
    public final int kind;

    public PeriodChoiceListener(DashboardActivity activity, List periods, int kind) {
        this.activity = activity;
        this.periods = periods;
        this.kind = kind;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        TripPeriod period = (TripPeriod) periods.get(which);
        AlertDialogBuilder builder = new AlertDialogBuilder(activity);
        builder.setTitle(R.string.trip_log_export);
        // ActionClickListener mode 0 takes item 0 as HTML and any other as CSV.
        builder.setItems(new CharSequence[]{"HTML", "CSV"}, new ActionClickListener(activity, 0, period));
        builder.show();
    }
}
