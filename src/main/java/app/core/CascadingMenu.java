package app.core;

import android.os.Handler;

import java.util.ArrayList;

/** AppCompat's CascadingMenuPopup state read by its item hover listener (ObdHandle). */
public class CascadingMenu {
    public Handler handler;
    /** The showing menus, root first. */
    public ArrayList<MenuInfo> showingMenus;
    /** Set while a sub menu is closed for a hover, so it closes without animation. */
    public boolean closeImmediately;
}
