package app.core;

/** Marker interface shared by ConnectionCallbacks and SharedStateMarkerListener. */
public interface Marker6 {
}
