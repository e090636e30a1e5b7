/*
 * Interface for objects that hand back a Source when asked.
 */
package app.core;

public interface SourceProvider {

    Source getSource();
}
