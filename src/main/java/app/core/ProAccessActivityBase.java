/*
 * Empty abstract subclass of AppRuntimeHelper that adds no members of its own.
 */
package app.core;

public abstract class ProAccessActivityBase extends AppRuntimeHelper {
}
