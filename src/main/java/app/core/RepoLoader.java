package app.core;

/** Loads emoji metadata and reports the repo (or the failure) to callback. */
public interface RepoLoader {
    void load(AppUtils callback);
}
