/*
 * Holds a state value and the previous and current ItemHolderInfo; obtain takes an instance from a
 * shared ObjectPool, or creates one when the pool returns null.
 */
package app.core;

import androidx.recyclerview.widget.RecyclerView.ItemAnimator.ItemHolderInfo;

public final class RecyclableState {
    public static final ObjectPool POOL = new ObjectPool(20);
    public int state;
    public ItemHolderInfo previousState;
    public ItemHolderInfo currentState;

    public static RecyclableState obtain() {
        RecyclableState pooled = (RecyclableState) POOL.acquire();
        return pooled != null ? pooled : new RecyclableState();
    }
}
