package app.core;

import android.view.View;
import android.view.ViewGroup;

/**
 * Inset state of a navigation view's menu: the header, the menu list, and the top inset that pads
 * the list when the drawer sits behind the status bar and the header is empty.
 */
public final class DrawerInsetHelper {
    public final ViewGroup headerLayout;
    public final View menuView;
    public boolean behindStatusBar = true;
    public int topInset;

    public DrawerInsetHelper(ViewGroup headerLayout, View menuView) {
        this.headerLayout = headerLayout;
        this.menuView = menuView;
    }
}
