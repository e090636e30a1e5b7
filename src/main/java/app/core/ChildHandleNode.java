/*
 * Wraps a ChildJob so a parent can keep it as a child handle node.
 */
package app.core;

import kotlinx.coroutines.ChildJob;

public final class ChildHandleNode extends ChildHandleBase {
    public final ChildJob job;

    public ChildHandleNode(ChildJob childJob) {
        this.job = childJob;
    }
}
