/*
 * Presents a menu's non-action items as a list, leaving out the currently expanded item by
 * remapping positions around hiddenIndex. refresh recomputes that index on construction and before
 * each notifyDataSetChanged, so getCount and getItem stay in step with the menu.
 */
package app.core;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuItemImpl;
import androidx.appcompat.view.menu.MenuView;

import com.veltaria.app.R;

import java.util.ArrayList;

/**
 * Adapter listing a menu's visible items, skipping the expanded one.
 */
public final class MenuListAdapter extends BaseAdapter {
  public final MenuListPresenter presenter;
  /**
   * -1 means no item is hidden. Otherwise this is the index of the expanded item in the menu's non-action items.
   */
  public int hiddenIndex = -1;

  public MenuListAdapter(MenuListPresenter presenter) {
    this.presenter = presenter;
    refresh();
  }

  public final void refresh() {
    MenuListPresenter presenter = this.presenter;
    MenuBuilder menu = presenter.menu;
    final MenuItemImpl expanded = menu.getExpandedItem();
    if (expanded != null) {
      // flagActionItems runs before every getNonActionItems call so the split between action and
      // non-action items is current.
      menu.flagActionItems();
      ArrayList<MenuItemImpl> items = menu.getNonActionItems();
      int index;
      final int count = items.size();
      for (index = 0; index < count; index++) {
        if (items.get(index) == expanded) {
          this.hiddenIndex = index;
          return;
        }
      }
    }

    // Reached when nothing is expanded or when the expanded item is not among the non-action
    // items.
    this.hiddenIndex = -1;
  }

  @Override
  public final MenuItemImpl getItem(int position) {
    MenuListPresenter presenter = this.presenter;
    MenuBuilder menu = presenter.menu;
    menu.flagActionItems();
    ArrayList<MenuItemImpl> items = menu.getNonActionItems();
    // Positions at or past the hidden slot skip over it: with hiddenIndex 2, position 1 maps to
    // item 1 and position 2 maps to item 3.
    if (this.hiddenIndex >= 0 && position >= this.hiddenIndex) {
      position++;
    }
    return items.get(position);
  }

  @Override
  public final int getCount() {
    MenuListPresenter presenter = this.presenter;
    MenuBuilder menu = presenter.menu;
    menu.flagActionItems();
    ArrayList<MenuItemImpl> items = menu.getNonActionItems();
    final int previousCount = items.size();
    int hiddenIndex = this.hiddenIndex;

    // For example, five non-action items with one hidden give four rows.
    return (hiddenIndex < 0) ? previousCount : previousCount - 1;
  }

  @Override
  public final long getItemId(int position) {
    return position;
  }

  @Override
  public final View getView(int position, View convertView, ViewGroup parent) {
    MenuListPresenter presenter = this.presenter;
    View target = convertView;
    if (convertView == null) {
      target = presenter.inflater.inflate(R.layout.abc_list_menu_item_layout, parent, false);
    }
    // This assumes the inflated layout's root, and any recycled view, is a MenuView.ItemView.
    MenuView.ItemView itemView = (MenuView.ItemView) target;
    itemView.initialize(getItem(position), 0);
    return target;
  }

  @Override
  public final void notifyDataSetChanged() {
    // refresh runs before observers are told, so any getCount they call already reflects the new
    // hidden index.
    refresh();
    super.notifyDataSetChanged();
  }
}
