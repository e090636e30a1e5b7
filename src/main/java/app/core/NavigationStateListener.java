package app.core;

import com.google.android.material.navigation.NavigationView;

/** Told when a navigation view's drawer has closed. */
public interface NavigationStateListener {
    void onClosed(NavigationView navigationView);
}
