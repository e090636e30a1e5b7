/*
 * Abstract subclass of BaseElement that declares no members of its own.
 */
package app.core;

public abstract class BaseSession extends BaseElement {}
