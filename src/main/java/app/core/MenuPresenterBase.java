package app.core;

import androidx.appcompat.view.menu.MenuBuilder;

/** AppCompat's ActionMenuPresenter state read by its popup presenter callback (ObdHandle). */
public class MenuPresenterBase {
    public MenuBuilder menu;
    public MenuCallback callback;
    /** Item id of the sub menu last opened from this presenter. */
    public int openSubMenuId;
}
