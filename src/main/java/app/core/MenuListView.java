/*
 * List view for popup menus that maps arrow keys to opening and closing submenus and reports hover
 * enter and exit per menu item. The adapter must be a MenuAdapter, directly or wrapped in a
 * HeaderViewListAdapter, since both the hover and key paths cast to it. hoveredItem carries the
 * last hovered item between hover events, so each change gives one exit callback then one enter
 * callback.
 */
package app.core;

import android.content.Context;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;

import androidx.appcompat.view.menu.ListMenuItemView;
import androidx.appcompat.view.menu.MenuAdapter;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuItemImpl;
import androidx.appcompat.widget.MenuItemHoverListener;

public final class MenuListView extends PopupListView {
    public final int closeSubmenuKey;
    public MenuItemHoverListener hoverListener;
    public MenuItemImpl hoveredItem;
    public final int openSubmenuKey;

    public MenuListView(Context context, boolean z) {
        super(context, z);
        // In right-to-left layouts DPAD_LEFT (21) opens a submenu and DPAD_RIGHT (22) closes it;
        // left-to-right layouts swap them.
        if (View.LAYOUT_DIRECTION_RTL == context.getResources().getConfiguration().getLayoutDirection()) {
            this.openSubmenuKey = 21;
            this.closeSubmenuKey = 22;
            return;
        }
        this.openSubmenuKey = 22;
        this.closeSubmenuKey = 21;
    }

    @Override
    public final boolean onHoverEvent(MotionEvent motionEvent) {
        int headersCount;
        MenuAdapter menuAdapter;
        int i;
        MenuItemImpl item;
        // Without a listener hover tracking is skipped and hoveredItem keeps its last value.
        if (this.hoverListener != null) {
            ListAdapter adapter = getAdapter();
            if (adapter instanceof HeaderViewListAdapter) {
                HeaderViewListAdapter headerViewListAdapter = (HeaderViewListAdapter) adapter;
                headersCount = headerViewListAdapter.getHeadersCount();
                menuAdapter = (MenuAdapter) headerViewListAdapter.getWrappedAdapter();
            } else {
                headersCount = 0;
                menuAdapter = (MenuAdapter) adapter;
            }
            // Hover exit (action 10) or a point off the items yields no item; headers are
            // subtracted to turn list positions into adapter positions, e.g. position 3 with one
            // header is item 2.
            if (motionEvent.getAction() != 10 && (i = pointToPosition((int) motionEvent.getX(), (int) motionEvent.getY())) != -1 && (i -= headersCount) >= 0 && i < menuAdapter.getCount()) {
                item = menuAdapter.getItem(i);
            } else {
                item = null;
            }
            MenuItemImpl menuItemImpl = this.hoveredItem;
            if (menuItemImpl != item) {
                MenuBuilder menuLayout = menuAdapter.getAdapterMenu();
                if (menuItemImpl != null) {
                    this.hoverListener.onItemHoverExit(menuLayout, menuItemImpl);
                }
                this.hoveredItem = item;
                if (item != null) {
                    this.hoverListener.onItemHoverEnter(menuLayout, item);
                }
            }
        }
        return super.onHoverEvent(motionEvent);
    }

    @Override
    public final boolean onKeyDown(int i, KeyEvent keyEvent) {
        ListMenuItemView listMenuItemView = (ListMenuItemView) getSelectedView();
        if (listMenuItemView != null && i == this.openSubmenuKey) {
            // The open key is consumed even when the selected item is disabled or has no submenu.
            if (listMenuItemView.isEnabled() && listMenuItemView.getItemData().hasSubMenu()) {
                performItemClick(listMenuItemView, getSelectedItemPosition(), getSelectedItemId());
            }
            return true;
        }
        if (listMenuItemView != null && i == this.closeSubmenuKey) {
            // Selection is cleared before the menu behind the adapter closes, and the key is
            // consumed.
            setSelection(-1);
            ListAdapter adapter = getAdapter();
            (adapter instanceof HeaderViewListAdapter ? (MenuAdapter) ((HeaderViewListAdapter) adapter).getWrappedAdapter() : (MenuAdapter) adapter).getAdapterMenu().close(false);
            return true;
        }
        return super.onKeyDown(i, keyEvent);
    }

    public void setHoverListener(MenuItemHoverListener hoverListener) {
        this.hoverListener = hoverListener;
    }
}
