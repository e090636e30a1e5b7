package app.core;

/** AppCompat's delegate as the night-mode managers see it: re-applies the day/night mode. */
public interface ThemeDelegate {
    boolean applyNightMode(boolean allowRecreation, boolean isLocalNightModeChange);
}
