/*
 * Holds the settings for one alert dialog as public fields that callers fill in before the dialog
 * is built. Only the themed context and the layout inflater taken from it are fixed at
 * construction. The defaults are a cancelable dialog with no checked item.
 */
package app.core;

import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;

/**
 * Used for params of dialogs.
 */
public final class AlertDialogParams {

    public final ContextThemeWrapper context;
    public Drawable icon;
    public CharSequence title;
    public View customView;
    public CharSequence message;
    public CharSequence[] items;
    public android.widget.ListAdapter adapter;
    public Object checkedItemValue;
    public boolean hasCheckedItem;
    public DialogInterface.OnClickListener itemListener;
    public DialogInterface.OnClickListener positiveListener;
    public CharSequence positiveText;
    public DialogInterface.OnClickListener negativeListener;
    public CharSequence negativeText;
    public DialogInterface.OnClickListener neutralListener;
    public CharSequence neutralText;
    public final LayoutInflater inflater;
    public boolean cancelable;
    /**
     * -1 means no list row starts checked; any index from 0 up selects that row.
     */
    public int checkedItem = -1;
    public View customContent;
    public DialogMenuController listAdapter;

    public AlertDialogParams(ContextThemeWrapper contextThemeWrapper) {
        this.context = contextThemeWrapper;
        this.cancelable = true;
        // The inflater is resolved through the themed context, so views it inflates take on that
        // theme.
        this.inflater = (LayoutInflater) contextThemeWrapper.getSystemService("layout_inflater");
    }
}
