package app.core;

/** The navigation app the media bar opens, stored by name under media_bar_prefs/nav_app. */
public enum NavApp {
    GOOGLE_MAPS,
    WAZE,
    CUSTOM
}
