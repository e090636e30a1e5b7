/*
 * Empty interface with no members, so implementing it only adds the Capability type.
 */
package app.core;

public interface Capability {
}
