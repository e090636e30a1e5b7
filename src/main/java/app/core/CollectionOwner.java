package app.core;

import java.util.ArrayList;

/**
 * Container effects controller: operations waiting to start and those running.
 */
public final class CollectionOwner {
    public final ArrayList<CollectionItem> pendingItems = new ArrayList<>();
    public final ArrayList<CollectionItem> activeItems = new ArrayList<>();
}
