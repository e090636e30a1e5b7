package app.core;

import android.view.MenuItem;

/**
 * Item state of a navigation menu's list (NavigationMenuAdapter): the checked item, and whether
 * updates are held back while an item action runs.
 */
public final class MenuPresenterState {
    public MenuItem checkedItem;
    public boolean updateSuspended;

    /** Checks a checkable item and unchecks the one checked before. */
    public final void setCheckedItem(MenuItem item) {
        if (this.checkedItem == item || !item.isCheckable()) {
            return;
        }
        if (this.checkedItem != null) {
            this.checkedItem.setChecked(false);
        }
        this.checkedItem = item;
        item.setChecked(true);
    }
}
