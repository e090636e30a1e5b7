/*
 * Shows a menu inside an AlertDialog and ties the dialog's lifetime to the menu's. A click on a
 * list row looks the row up through the list presenter's adapter and runs that item's action on
 * the menu. Dismissing the dialog reports a full close to the presenter, and a menu change that
 * closes everything or concerns this menu dismisses the dialog. The menu, dialog and listPresenter
 * fields must be set before any callback fires. Only onMenuChanged checks the dialog for null.
 */
package app.core;

import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuItemImpl;

public final class DialogMenuController implements DialogInterface.OnKeyListener, DialogInterface.OnClickListener, DialogInterface.OnDismissListener, MenuCallback {
   public MenuBuilder menu;
   public AlertDialog dialog;
   public MenuListPresenter listPresenter;

   @Override
   public final boolean onOpenSubMenu(MenuBuilder subMenu) {
      return false;
   }

   @Override
   public final void onMenuChanged(MenuBuilder menu, boolean allMenusAreClosing) {
      // Changes to other menus are ignored unless every menu is closing.
      if (allMenusAreClosing || menu == this.menu) {
         AlertDialog dialog = this.dialog;
         if (dialog != null) {
            dialog.dismiss();
         }
      }
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      MenuListPresenter adapter = this.listPresenter;
      int whichItem = which;
      // Creates the presenter's adapter on the first click if it has none, so getItem has
      // something to index into.
      if (adapter.adapter == null) {
         adapter.adapter = new MenuListAdapter(adapter);
      }
      MenuItemImpl item = adapter.adapter.getItem(whichItem);
      menu.performItemAction(item, null, 0);
   }

   @Override
   public final void onDismiss(DialogInterface dialog) {
      // Always reports allMenusAreClosing as true, whatever caused the dismissal.
      this.listPresenter.onMenuChanged(menu, true);
   }

   @Override
   public final boolean onKey(DialogInterface lastVisibleItemPosition, int itemCount, KeyEvent paddingLeft) {
      MenuBuilder itemCount2 = menu;
      int paddingLeft2 = itemCount;
      // Key codes 82 (menu) and 4 (back) get the close-on-release handling below. Every other key
      // goes straight to the menu as a shortcut.
      if (itemCount != 82) {
         if (paddingLeft2 != 4) {
            return itemCount2.performShortcut(paddingLeft2, paddingLeft, 0);
         }
      }

      // A first key-down with no repeat starts tracking, so the matching key-up can be recognised,
      // and returns true to consume the event.
      if (paddingLeft.getAction() == 0 && paddingLeft.getRepeatCount() == 0) {
         Window keyEvent = this.dialog.getWindow();
         if (keyEvent != null) {
            View w = keyEvent.getDecorView();
            if (w != null) {
               KeyEvent.DispatcherState s = w.getKeyDispatcherState();
               if (s != null) {
                  s.startTracking(paddingLeft, this);
                  return true;
               }
            }
         }
      } else if (paddingLeft.getAction() == 1 && !paddingLeft.isCanceled()) {
         Window w = this.dialog.getWindow();
         if (w != null) {
            View paddingLeft3 = w.getDecorView();
            if (paddingLeft3 != null) {
               KeyEvent.DispatcherState dispatcherState = paddingLeft3.getKeyDispatcherState();
               if (dispatcherState != null) {
                  // Only a key-up for a press tracked above closes the menu and dismisses the
                  // dialog. A canceled or untracked key-up falls through.
                  if (dispatcherState.isTracking(paddingLeft)) {
                     itemCount2.close(true);
                     lastVisibleItemPosition.dismiss();
                     return true;
                  }
               }
            }
         }
      }

      // Back or menu events that could not be tracked, for lack of a window, decor view or
      // dispatcher state, also end up as shortcuts here.
      return itemCount2.performShortcut(paddingLeft2, paddingLeft, 0);
   }
}
