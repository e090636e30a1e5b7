package app.core;

/** Target of an ObdHandle made from a kind alone: it only points back at that handle. */
public final class ProviderHost {
    public final ObdHandle handle;

    public ProviderHost(ObdHandle handle) {
        this.handle = handle;
    }
}
