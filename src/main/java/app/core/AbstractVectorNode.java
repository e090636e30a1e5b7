/*
 * Abstract, empty subclass of VectorNode that adds no members or behavior of its own.
 */
package app.core;

public abstract class AbstractVectorNode extends VectorNode {
}
