package app.core;

/**
 * Told when a profile install was skipped.
 */
public interface Handler_Callback {
    void onInstallSkipped();
}
