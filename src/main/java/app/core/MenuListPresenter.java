/*
 * Holds a menu, its inflater, adapter and an optional MenuCallback. Menu change notices go only to
 * that callback and are dropped when none is set.
 */
package app.core;

import android.view.LayoutInflater;

import androidx.appcompat.view.menu.MenuBuilder;

/** AppCompat's ListMenuPresenter: lists a menu's items through a MenuListAdapter. */
public class MenuListPresenter {
    public LayoutInflater inflater;
    public MenuBuilder menu;
    public MenuListAdapter adapter;
    public MenuCallback callback;

    public void onMenuChanged(MenuBuilder menu, boolean allMenusAreClosing) {
        if (this.callback != null) {
            this.callback.onMenuChanged(menu, allMenusAreClosing);
        }
    }
}
