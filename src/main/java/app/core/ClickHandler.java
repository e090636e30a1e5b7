/*
 * Dispatches a view click to one of several targets chosen by kind: a speech callback, an alert
 * dialog's buttons, a calendar's selector toggle, a navigation menu item, or by default a
 * toolbar's expanded action view. The target is cast according to kind, so kind and target must be
 * paired. A mismatch throws a ClassCastException on the first click.
 */
package app.core;

import android.os.Message;
import android.view.View;

import androidx.appcompat.view.menu.MenuItemImpl;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.internal.NavigationMenuItemView;

public final class ClickHandler implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public ClickHandler(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                ((SpeechCallback) this.target).invoke();
                return;
            case 1:
                AlertController alertController = (AlertController) this.target;
                Message obtain = null;
                Message positiveMessage;
                Message negativeMessage;
                Message neutralMessage;
                // Only the clicked button's message is sent, as a copy made by Message.obtain, so
                // the stored message stays reusable for later clicks. A button with no message
                // sends nothing.
                if (view != alertController.buttonPositive || (positiveMessage = alertController.buttonPositiveMessage) == null) {
                    if (view == alertController.buttonNegative && (negativeMessage = alertController.buttonNegativeMessage) != null) {
                        obtain = Message.obtain(negativeMessage);
                    } else if (view == alertController.buttonNeutral && (neutralMessage = alertController.buttonNeutralMessage) != null) {
                        obtain = Message.obtain(neutralMessage);
                    }
                } else {
                    obtain = Message.obtain(positiveMessage);
                }
                if (obtain != null) {
                    obtain.sendToTarget();
                }
                // Runs for every click on this listener, whether or not a button message was sent,
                // and passes the dialog in message code 1.
                alertController.handler.obtainMessage(1, alertController.dialog).sendToTarget();
                return;
            case 2:
                MaterialCalendar materialCalendar = (MaterialCalendar) this.target;
                int i = materialCalendar.calendarSelector;
                // Toggles selector 2 to 1 and 1 to 2, and ignores any other value.
                if (i == 2) {
                    materialCalendar.setSelector(1);
                    return;
                } else if (i == 1) {
                    materialCalendar.setSelector(2);
                    return;
                } else {
                    return;
                }
            case 3:
                NavigationMenuItemView navigationMenuItemView = (NavigationMenuItemView) view;
                MenuPresenterHolder menuPresenterHolder = (MenuPresenterHolder) this.target;
                MenuPresenterState menuPresenterState = menuPresenterHolder.adapter;
                boolean checked = true;
                if (menuPresenterState != null) {
                    // Adapter updates stay suspended while the menu performs the action. They are
                    // resumed below even when nothing was checked.
                    menuPresenterState.updateSuspended = true;
                }
                MenuItemImpl itemData = navigationMenuItemView.getItemData();
                boolean handled = menuPresenterHolder.menu.performItemAction(itemData, menuPresenterHolder, 0);
                // The item becomes checked only if it exists, is checkable and the action was
                // handled. For example, a handled item that is not checkable leaves the check
                // unchanged.
                if (itemData == null || !itemData.isCheckable() || !handled) {
                    checked = false;
                }
                if (checked) {
                    menuPresenterHolder.adapter.setCheckedItem(itemData);
                }
                MenuPresenterState presenterState = menuPresenterHolder.adapter;
                if (presenterState != null) {
                    presenterState.updateSuspended = false;
                }
                if (checked) {
                    // The menu view is refreshed only after a check change, once updates have been
                    // resumed.
                    menuPresenterHolder.updateMenuView();
                    return;
                }
                return;
            default:
                ((Toolbar) this.target).collapseActionView();
                return;
        }
    }
}
