/*
 * Abstract extension of ComponentBase that declares no members of its own.
 */
package app.core;

public abstract class BaseComponent extends ComponentBase {}
