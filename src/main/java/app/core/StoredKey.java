package app.core;

/** A preference entry named by its key, as deleted by ObdTaskRunner kind 0. */
public final class StoredKey {
    public final String name;

    public StoredKey(String name) {
        this.name = name;
    }
}
