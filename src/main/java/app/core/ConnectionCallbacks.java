/*
 * Marker interface that adds nothing beyond what Marker6 declares.
 */
package app.core;

public interface ConnectionCallbacks extends Marker6 {

}
