package app.core;

import android.content.IntentFilter;

/** AppCompat's AutoNightModeManager: re-applies the night mode when its broadcasts arrive. */
public abstract class NightModeManager implements BroadcastCallback {
    public final ThemeDelegate owner;

    public NightModeManager(ThemeDelegate owner) {
        this.owner = owner;
    }

    /** 2 for night, 1 for day (the AppCompatDelegate MODE_NIGHT_* values). */
    public abstract int computeNightState();

    public abstract IntentFilter createIntentFilter();

    public abstract void refresh();

    @Override
    public void onBroadcast() {
        refresh();
    }
}
