package app.core;

import java.util.concurrent.ThreadPoolExecutor;

/** Metadata loader that reads a downloadable emoji font; executor runs the load, set under lock. */
public abstract class FontRepoLoader implements RepoLoader {
    public final Object lock = new Object();
    public ThreadPoolExecutor executor;
}
