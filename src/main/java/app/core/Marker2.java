/*
 * Empty interface that only extends DataContract, adding no members of its own.
 */
package app.core;

public interface Marker2 extends DataContract {
}
