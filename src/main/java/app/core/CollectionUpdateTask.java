/*
 * A Runnable that applies one of two updates to a CollectionItem held by a CollectionOwner. The
 * kind passed to the constructor chooses which update runs.
 */
package app.core;

import java.util.ArrayList;

public final class CollectionUpdateTask implements Runnable {
    public final CollectionItem item;
    public final int kind;
    public final CollectionOwner owner;

    public CollectionUpdateTask(CollectionOwner collectionOwner, CollectionItem collectionItem, int i) {
        this.kind = i;
        this.owner = collectionOwner;
        this.item = collectionItem;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            // Kind 0 reapplies state to the item's view at its position, but only while the item
            // is still in pendingItems. If the item was removed first, nothing happens.
            case 0:
                ArrayList pendingItems = this.owner.pendingItems;
                CollectionItem collectionItem = this.item;
                if (pendingItems.contains(collectionItem)) {
                    int position = collectionItem.position;
                    ItemStateApplier.apply(collectionItem.host.view, position);
                    return;
                }
                return;
            // Every other kind drops the item from both pendingItems and activeItems. After that,
            // a kind-0 task for the same item finds it missing and does nothing.
            default:
                CollectionOwner collectionOwner2 = this.owner;
                CollectionItem collectionItem2 = this.item;
                collectionOwner2.pendingItems.remove(collectionItem2);
                collectionOwner2.activeItems.remove(collectionItem2);
                return;
        }
    }
}
