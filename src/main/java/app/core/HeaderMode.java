package app.core;

/** ELM327 header pairs tried in this order: 7E0/7E8, broadcast 7DF, 720/728. */
public enum HeaderMode {
    ENGINE,
    BROADCAST,
    CLUSTER;

    public static final EntryList entries = new EntryList(values());
}
