/*
 * Forwards each drawer item selection to a new DrawerMenuHandler, built from the activity's
 * navigation view and this listener, and returns its answer as whether the item was handled.
 */
package app.core;

import android.view.MenuItem;

import com.google.android.material.navigation.NavigationView;
import com.veltaria.app.DashboardActivity;

/** The dashboard drawer's item listener; DrawerMenuHandler runs the item. */
public final class DashboardMenuListener implements NavigationView.OnNavigationItemSelectedListener {
    public final DashboardActivity activity;

    public DashboardMenuListener(DashboardActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        return new DrawerMenuHandler(activity.binding.navigationView, this).onNavigationItemSelected(null, item);
    }
}
