/*
 * Caches the number of processors available to the JVM, read once when the class loads.
 */
package app.core;

public abstract class ExecutorDefaults {
   public static final int processorCount = Runtime.getRuntime().availableProcessors();
}
