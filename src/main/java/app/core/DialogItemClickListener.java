/*
 * Handles a tap on a dialog list row by passing the dialog and row position to the params' item
 * listener. It then closes the dialog unless the params mark the list as having a checked item.
 */
package app.core;

import android.view.View;
import android.widget.AdapterView;

public final class DialogItemClickListener implements AdapterView.OnItemClickListener {

    public final AlertController controller;

    public final AlertDialogParams params;

    public DialogItemClickListener(AlertDialogParams alertDialogParams, AlertController alertDialogController) {
        this.params = alertDialogParams;
        this.controller = alertDialogController;
    }

    @Override
    public final void onItemClick(AdapterView adapterView, View view, int i, long j) {
        AlertDialogParams alertDialogParams = this.params;
        alertDialogParams.itemListener.onClick(this.controller.dialog, i);
        // Dismissal comes after the listener call, so the listener still sees an open dialog. With
        // a checked item the dialog is left open.
        if (alertDialogParams.hasCheckedItem) {
            return;
        }
        this.controller.dialog.dismiss();
    }
}
