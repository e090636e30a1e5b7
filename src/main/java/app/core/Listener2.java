/*
 * Callback interface whose single method receives another Listener2 as its argument.
 */
package app.core;

public interface Listener2 {

   void onEvent(Listener2 action);
}
