/*
 * Answers a click on the confirm dialog by starting Elm327ForegroundService with the clear-codes
 * action, so the clearing itself happens in the service.
 */
package app.core;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.veltaria.app.obd.Elm327ForegroundService;

/** The clear-codes confirmation: asks the service to clear the trouble codes (ACTION_CLEAR_DTC). */
public final class ConfirmClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final Context context;

    public ConfirmClickListener(int kind, Context context) {
        this.kind = kind;
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(context, Elm327ForegroundService.class);
        intent.setAction("com.veltaria.app.obd.ACTION_CLEAR_DTC");
        // startService hands the intent to the service if it is running, or creates it first.
        context.startService(intent);
    }
}
