/*
 * Abstract unit of work whose subclasses supply the body of execute.
 */
package app.core;

public abstract class Task {
    public abstract void execute();
}
