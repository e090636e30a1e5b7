/*
 * Retries drawer section styling on every global layout pass until AppHelpers.styleDrawerSections
 * reports success, then unregisters itself so later layouts skip it.
 */
package app.core;

import android.view.ViewTreeObserver;

import com.google.android.material.navigation.NavigationView;

import java.util.LinkedHashSet;

public final class NavigationLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final NavigationView navigationView;
    public final LinkedHashSet itemSet;

    public NavigationLayoutListener(NavigationView navigationView, LinkedHashSet linkedHashSet) {
        this.navigationView = navigationView;
        this.itemSet = linkedHashSet;
    }

    @Override // android.view.ViewTreeObserver.OnGlobalLayoutListener
    public final void onGlobalLayout() {
        NavigationView navigationView = this.navigationView;
        // A false result leaves the listener registered, so styling is tried again on the next
        // layout.
        if (AppHelpers.styleDrawerSections(navigationView, this.itemSet)) {
            navigationView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
    }
}
