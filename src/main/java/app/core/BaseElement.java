package app.core;

/** Common base of BaseSession and BaseWrapper; it declares nothing. */
public abstract class BaseElement {
}
