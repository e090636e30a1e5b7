package app.core;

import android.content.Context;

import androidx.appcompat.view.menu.MenuBuilder;

import com.google.android.material.internal.NavigationMenuPresenter;

/**
 * Presenter of a navigation view's menu (NavigationMenuPresenter), with the menu and the item
 * adapter state that its item clicks use.
 */
public class MenuPresenterHolder extends NavigationMenuPresenter {
    public MenuBuilder menu;
    public MenuPresenterState adapter;

    @Override
    public void initForMenu(Context context, MenuBuilder menu) {
        super.initForMenu(context, menu);
        this.menu = menu;
        this.adapter = new MenuPresenterState();
    }

    public final void updateMenuView() {
        updateMenuView(false);
    }
}
