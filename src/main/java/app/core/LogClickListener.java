package app.core;

import android.content.Intent;
import android.view.View;

import com.veltaria.app.service.ServiceLogActivity;
import com.veltaria.app.service.ServiceLogEditActivity;

/**
 * Clicks of the service log screen: kind 0 closes it, any other kind opens the editor for a new
 * record.
 */
public final class LogClickListener implements View.OnClickListener {
    public final ServiceLogActivity activity;
    public final int kind;

    public LogClickListener(ServiceLogActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        if (this.kind == 0) {
            activity.finish();
        } else {
            activity.startActivity(new Intent(activity, ServiceLogEditActivity.class));
        }
    }
}
