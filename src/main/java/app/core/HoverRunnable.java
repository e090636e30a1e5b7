package app.core;

import android.view.MenuItem;

import androidx.appcompat.view.menu.MenuBuilder;

/** Runs after an item of a cascading menu has been hovered: closes the next menu, opens the item's sub menu. */
public final class HoverRunnable implements Runnable {
    private final ObdHandle owner;
    private final MenuInfo next;
    private final MenuItem item;
    private final MenuBuilder menu;

    public HoverRunnable(ObdHandle owner, MenuInfo next, MenuItem item, MenuBuilder menu) {
        this.owner = owner;
        this.next = next;
        this.item = item;
        this.menu = menu;
    }

    @Override
    public void run() {
        if (this.next != null) {
            CascadingMenu popup = (CascadingMenu) this.owner.target;
            popup.closeImmediately = true;
            this.next.menu.close(false);
            popup.closeImmediately = false;
        }
        // 4 is MenuBuilder's FLAG_KEEP_OPEN_ON_SUBMENU_OPENED.
        if (this.item.isEnabled() && this.item.hasSubMenu()) {
            this.menu.performItemAction(this.item, 4);
        }
    }
}
