/*
 * Item click listener shared by two popups and picked by mode: 0 drives a DropdownPopup and any
 * other value a SpinnerPopup. Each branch forwards the click to the owner's own listener, if there
 * is one, and then dismisses the popup.
 */
package app.core;

import android.view.View;
import android.widget.AdapterView;

import androidx.appcompat.widget.ListPopupWindow;

public final class OnItemClickDispatcher implements AdapterView.OnItemClickListener {
    public final int mode;
    /**
     * onItemClick casts this to the popup type that mode selects; a mismatched object throws
     * ClassCastException.
     */
    public final Object target;

    public OnItemClickDispatcher(int i, Object obj) {
        this.mode = i;
        this.target = obj;
    }

    @Override
    public final void onItemClick(AdapterView adapterView, View view, int i, long j) {
        switch (this.mode) {
            case 0: {
                DropdownPopup dropdownPopup = (DropdownPopup) this.target;
                // Moves the selection first, then replays the click on the popup's list view only
                // if that view has its own listener, passing the adapter's id for the row.
                dropdownPopup.listView.setSelection(i);
                AdapterView listView = dropdownPopup.listView;
                if (listView.getOnItemClickListener() != null) {
                    listView.performItemClick(view, i, dropdownPopup.adapter.getItemId(i));
                }
                dropdownPopup.dismiss();
                return;
            }
            default: {
                View noSelection = null;
                SpinnerPopup spinnerPopup = (SpinnerPopup) this.target;
                Object selectedItem;
                // A negative position takes the popup list's current selection instead, or null
                // when the popup is not showing.
                if (i < 0) {
                    ListPopupWindow controller = spinnerPopup.controller;
                    selectedItem = !controller.isShowing() ? null : controller.getListView().getSelectedItem();
                } else {
                    selectedItem = spinnerPopup.getAdapter().getItem(i);
                }
                SpinnerPopup.selectItem(spinnerPopup, selectedItem);
                AdapterView.OnItemClickListener listener = spinnerPopup.getOnItemClickListener();
                ListPopupWindow popupController = spinnerPopup.controller;
                if (listener != null) {
                    // Fall back to the popup's current selection when no row was given
                    if (view == null || i < 0) {
                        view = popupController.isShowing() ? popupController.getListView().getSelectedView() : noSelection;
                        // With the popup hidden, the listener gets a null view, position -1 and id
                        // Long.MIN_VALUE.
                        i = !popupController.isShowing() ? -1 : popupController.getListView().getSelectedItemPosition();
                        if (!popupController.isShowing()) {
                            j = Long.MIN_VALUE;
                        } else {
                            j = popupController.getListView().getSelectedItemId();
                        }
                    }
                    // The listener receives the popup's list view as the AdapterView, not the one
                    // passed in.
                    listener.onItemClick(popupController.getListView(), view, i, j);
                }
                popupController.dismiss();
                return;
            }
        }
    }
}
