package app.core;

/**
 * Base of the handle nodes that tie a child job to its parent (kotlinx JobCancellingNode).
 */
public abstract class ChildHandleBase extends LinkedNode {
}
