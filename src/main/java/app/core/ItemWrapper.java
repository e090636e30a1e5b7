package app.core;

/** An oil-maintenance item (engine or transmission) carried through a list, as ObdTaskRunner kind 8 reads it. */
public final class ItemWrapper {
    public final Item item;

    public ItemWrapper(Item item) {
        this.item = item;
    }
}
