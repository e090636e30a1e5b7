package app.core;

import android.view.KeyEvent;
import android.view.View;

import com.veltaria.app.DashboardActivity;
import com.google.android.material.navigation.NavigationView;

import java.util.Objects;

/**
 * kind picks the target type. With 0, target is a DashboardActivity. Otherwise, target is a
 * NavigationView, and only kind 1 reacts to a close.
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
        switch (this.kind) {
            case 1:
                NavigationView navigationView = (NavigationView) this.target;
                // Only acts when the closed drawer is this navigation view, not some other drawer.
                if (view == navigationView) {
                    EventHandler eventHandler = navigationView.v;
                    NavigationStateListener listener = (NavigationStateListener) eventHandler.listener;
                    if (listener != null) {
                        listener.onClosed((NavigationView) eventHandler.owner);
                    }
                    if (navigationView.r) {
                        if (navigationView.q != 0) {
                            navigationView.q = 0;
                            navigationView.h(navigationView.getWidth(), navigationView.getHeight());
                            break;
                        }
                    }
                }
                break;
        }
    }

    @Override
    public final void onDrawerOpened(View view) {
        int i = 15;
        switch (this.kind) {
            case 0:
                Checks.checkParameterNotNull(view, "drawerView");
                boolean z = DashboardActivity.isVisible;
                ((DashboardActivity) this.target).updateDrawerMenu();
                break;
            default:
                NavigationView navigationView = (NavigationView) this.target;
                // Ignores other drawers opening; only this navigation view posts an update.
                if (view == navigationView) {
                    EventHandler eventHandler = navigationView.v;
                    Objects.requireNonNull(eventHandler);
                    // Posted to the view's message queue, so the work runs after this callback
                    // returns rather than inside it.
                    view.post(new UiUpdate(i, eventHandler));
                    break;
                }
                break;
        }
    }

    public final void onDrawerSlide(View view) {
    }
}
