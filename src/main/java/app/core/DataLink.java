/*
 * Interface that extends DataContract and adds no members of its own.
 */
package app.core;

public interface DataLink extends DataContract {
}
