/*
 * An interface that adds no members of its own beyond those it inherits from DataContract.
 */
package app.core;

public interface ObdCommand extends DataContract {
}
