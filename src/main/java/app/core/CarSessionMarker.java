package app.core;

/**
 * Marker with no members; only adds the ContextElement type.
 */
public interface CarSessionMarker extends ContextElement {}
