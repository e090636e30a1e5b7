/*
 * Row callback whose action is fixed by kind at construction. Kind 0 starts ServiceLogEditActivity
 * with the record's id under "record_id". Any other kind shows a confirm dialog titled with the
 * record's center name; its delete button passes the id to ActionClickListener kind 2.
 */
package app.core;

import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import com.veltaria.app.R;
import com.veltaria.app.service.ServiceLogActivity;
import com.veltaria.app.service.ServiceLogEditActivity;

/**
 * Callback of a service record row (kotlin Function1): kind 0 opens the record in the editor, any
 * other kind asks to delete it.
 */
public final class LogAdapterCallback implements Transformer {
    public final ServiceLogActivity activity;
    public final int kind;

    public LogAdapterCallback(ServiceLogActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final Object transform(Object value) {
        // The value must be a ServiceRecord, or the cast throws ClassCastException.
        ServiceRecord record = (ServiceRecord) value;
        if (this.kind == 0) {
            activity.startActivity(new Intent(activity, ServiceLogEditActivity.class)
                    .putExtra("record_id", record.id));
        } else {
            new AlertDialog.Builder(activity)
                    .setTitle(record.centerName)
                    .setMessage(R.string.service_log_delete_confirm)
                    .setPositiveButton(R.string.action_delete, new ActionClickListener(activity, 2, record.id))
                    .setNegativeButton(R.string.action_cancel, null)
                    .show();
        }
        // Returns Unit to meet the Kotlin Function1 contract, which requires a return value.
        return kotlin.Unit.INSTANCE;
    }
}
