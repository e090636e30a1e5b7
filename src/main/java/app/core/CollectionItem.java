package app.core;

/**
 * One container operation on a fragment (host); position is the view state it ends in.
 */
public final class CollectionItem {
    public final Controller host;
    public final int position;
    public boolean completed;

    public CollectionItem(Controller host, int position) {
        this.host = host;
        this.position = position;
    }

    /** Completes the operation. */
    public void apply() {
        this.completed = true;
    }
}
