package app.core;

/**
 * Builder of a content payload (ContentInfoCompat.Builder): flags, then build.
 */
public interface ContentBuilder {
    void setFlags(int flags);

    ContentPayload build();
}
