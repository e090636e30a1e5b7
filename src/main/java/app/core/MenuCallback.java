/*
 * Two menu hooks: a submenu-open request that returns a boolean, and a change notice.
 */
package app.core;

import androidx.appcompat.view.menu.MenuBuilder;

/** Callback for menu events. */
public interface MenuCallback {
  boolean onOpenSubMenu(MenuBuilder menu);

  void onMenuChanged(MenuBuilder menu, boolean allMenusAreClosing);
}
