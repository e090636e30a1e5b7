/*
 * Wraps an AccessibilityNodeInfo. It passes a NodeAction's platform action, and the class name,
 * straight to the node.
 */
package app.core;

import android.view.accessibility.AccessibilityNodeInfo;

/**
 * Wrapper of a platform accessibility node (AccessibilityNodeInfoCompat).
 */
public final class NodeInfoCompat {
    public final AccessibilityNodeInfo nodeInfo;

    public NodeInfoCompat(AccessibilityNodeInfo nodeInfo) {
        this.nodeInfo = nodeInfo;
    }

    public void addAction(NodeAction action) {
        this.nodeInfo.addAction(action.action);
    }

    public void setClassName(CharSequence className) {
        this.nodeInfo.setClassName(className);
    }
}
