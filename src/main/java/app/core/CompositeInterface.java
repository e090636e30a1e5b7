/*
 * Interface that only inherits DataContract and declares no methods of its own.
 */
package app.core;

public interface CompositeInterface extends DataContract {
}
