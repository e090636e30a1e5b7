package app.core;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.ActionMenuView;

/** The callbacks an AppCompat ActionMenuView hands its menu's events on to (ObdHandle's menu-view role). */
public class ActionMenuCallbacks {
    public MenuBuilder.Callback menuBuilderCallback;
    public ActionMenuView.OnMenuItemClickListener itemClickListener;
}
