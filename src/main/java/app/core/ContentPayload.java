package app.core;

/**
 * Content passed into a view (ContentInfoCompat); compat holds the clip, source and flags.
 */
public final class ContentPayload {
    public final ObdHandle compat;

    public ContentPayload(ObdHandle compat) {
        this.compat = compat;
    }
}
