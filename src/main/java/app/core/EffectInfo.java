package app.core;

/**
 * A running special effect (animation) of a container operation; complete ends it once.
 */
public final class EffectInfo {
    public final CollectionItem operation;
    public boolean completed;

    public EffectInfo(CollectionItem operation) {
        this.operation = operation;
    }

    public void complete() {
        if (!this.completed) {
            this.completed = true;
            this.operation.apply();
        }
    }
}
