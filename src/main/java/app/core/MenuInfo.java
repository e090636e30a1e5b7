package app.core;

import androidx.appcompat.view.menu.MenuBuilder;

/** AppCompat's CascadingMenuPopup.CascadingMenuInfo: one showing menu of a cascade. */
public class MenuInfo {
    public MenuBuilder menu;
}
