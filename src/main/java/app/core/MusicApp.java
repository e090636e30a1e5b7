package app.core;

/** The media bar's music app, stored by name under media_bar_prefs/music_app. */
public enum MusicApp {
    SPOTIFY("com.spotify.music"),
    YOUTUBE("com.google.android.apps.youtube.music"),
    LOCAL(null),
    CUSTOM(null);

    public final String packageName;

    MusicApp(String packageName) {
        this.packageName = packageName;
    }
}
