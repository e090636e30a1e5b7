package app.core;

import android.content.Context;
import android.widget.ListView;

import com.veltaria.app.R;

/** AppCompat's DropDownListView: the list shown inside popup menus. */
public abstract class PopupListView extends ListView {
    /** Whether the list acts as focused while its popup window holds the focus. */
    public final boolean hijackFocus;

    public PopupListView(Context context, boolean hijackFocus) {
        super(context, null, R.attr.dropDownListViewStyle);
        this.hijackFocus = hijackFocus;
        setCacheColorHint(0);
    }

    @Override
    public boolean isFocused() {
        return this.hijackFocus || super.isFocused();
    }

    @Override
    public boolean hasFocus() {
        return this.hijackFocus || super.hasFocus();
    }

    @Override
    public boolean hasWindowFocus() {
        return this.hijackFocus || super.hasWindowFocus();
    }
}
