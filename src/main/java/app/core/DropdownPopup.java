package app.core;

import android.content.Context;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import androidx.appcompat.widget.ListPopupWindow;

/** AppCompat's AppCompatSpinner.DropdownPopup: the spinner's list popup. */
public class DropdownPopup extends ListPopupWindow {
    /** The spinner that shows this popup; picks take effect on it. */
    public AdapterView listView;
    public ListAdapter adapter;

    public DropdownPopup(Context context) {
        super(context);
    }
}
