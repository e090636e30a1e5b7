package app.core;

import kotlin.coroutines.CoroutineContext;

/**
 * Marker with no members; only adds the CoroutineContext.Element type.
 */
public interface CarSessionMarker extends CoroutineContext.Element {}
