/*
 * Declares a source that supplies its state as an int array.
 */
package app.core;

public interface StateProvider {
    int[] getState();
}
