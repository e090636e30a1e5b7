package app.core;

/** Mutable values for a Config; a builder made from a Config starts with its values. */
public final class Builder {
    public int count;
    public Object mode;
    public boolean enabled;

    public Builder() {
    }

    public Builder(Config config) {
        this.count = config.count;
        this.mode = config.mode;
        this.enabled = config.enabled;
    }
}
