package app.core;

/**
 * Data contract with a single method that maps one object to another.
 */
public interface Transformer extends DataContract {
    Object transform(Object onSuccess);
}
