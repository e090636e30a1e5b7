package app.core;

/**
 * Told when a profile install was skipped.
 */
public interface InstallSkippedCallback {
    void onInstallSkipped();
}
