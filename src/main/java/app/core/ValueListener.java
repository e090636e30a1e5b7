package app.core;

/** ObdHandle's emoji metadata loading, plus page and progress events that it ignores. */
public interface ValueListener extends RepoLoader {
    void onStateChanged(int state);

    void onProgress(int state, float progress);

    void onSelected(int page);
}
