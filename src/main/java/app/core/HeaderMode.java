package app.core;

import kotlin.enums.EnumEntries;

/** ELM327 header pairs tried in this order: 7E0/7E8, broadcast 7DF, 720/728. */
public enum HeaderMode {
    ENGINE,
    BROADCAST,
    CLUSTER;

    public static final EnumEntries entries = new EnumEntries(values());
}
