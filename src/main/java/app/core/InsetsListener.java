package app.core;

import android.view.MenuItem;

import androidx.appcompat.view.menu.MenuBuilder;

/**
 * Navigation drawer callback: it applies window insets and hears item selections and the drawer
 * closing.
 */
public interface InsetsListener extends WindowInsetsListener {
    boolean onNavigationItemSelected(MenuBuilder menu, MenuItem item);

    void onDrawerClosed(MenuBuilder menu);
}
