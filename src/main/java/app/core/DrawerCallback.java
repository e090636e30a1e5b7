package app.core;

import android.view.KeyEvent;
import android.view.View;

import com.veltaria.app.DashboardActivity;

/**
 * The dashboard drawer's listener (kind 0): opening the drawer refreshes its items. The real
 * NavigationView listens to its own drawer, so the library copy's other kinds run nothing.
 */
public final class DrawerCallback implements DrawerListener {
    public final int kind;
    public final KeyEvent.Callback target;

    public DrawerCallback(KeyEvent.Callback callback, int i) {
        this.kind = i;
        this.target = callback;
    }

    @Override
    public void onDrawerClosed(View view) {
    }

    @Override
    public final void onDrawerOpened(View view) {
        if (this.kind == 0) {
            Checks.checkParameterNotNull(view, "drawerView");
            ((DashboardActivity) this.target).updateDrawerMenu();
        }
    }

    public final void onDrawerSlide(View view) {
    }
}
