package app.core;

import android.content.Context;
import android.view.ContextThemeWrapper;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

/**
 * The app's dialog builder: a MaterialAlertDialogBuilder whose params, which callers may write
 * directly, are handed on to the dialog when it is created.
 */
public class AlertDialogBuilder extends MaterialAlertDialogBuilder {
    public final AlertDialogParams params;

    public AlertDialogBuilder(Context context) {
        super(context);
        this.params = new AlertDialogParams(new ContextThemeWrapper(getContext(), getContext().getTheme()));
    }

    @Override
    public AlertDialog create() {
        AlertDialogParams p = this.params;
        if (p.title != null) {
            setTitle(p.title);
        }
        if (p.message != null) {
            setMessage(p.message);
        }
        if (p.customContent != null) {
            setView(p.customContent);
        }
        if (p.neutralText != null) {
            setNeutralButton(p.neutralText, p.neutralListener);
        }
        return super.create();
    }
}
