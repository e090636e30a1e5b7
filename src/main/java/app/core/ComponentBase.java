package app.core;

/** Common base of AbstractOwnedComponent and BaseComponent; it declares nothing. */
public abstract class ComponentBase {
}
