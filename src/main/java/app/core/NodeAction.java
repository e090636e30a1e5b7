/*
 * Pairs an action id with a platform AccessibilityAction that has no label. Static instances cover
 * the four scroll actions.
 */
package app.core;

import android.view.accessibility.AccessibilityNodeInfo;

/**
 * An accessibility action by id, wrapping the platform action (AccessibilityActionCompat).
 */
public final class NodeAction {
    public static final NodeAction SCROLL_FORWARD = new NodeAction(AccessibilityNodeInfo.ACTION_SCROLL_FORWARD);
    public static final NodeAction SCROLL_BACKWARD = new NodeAction(AccessibilityNodeInfo.ACTION_SCROLL_BACKWARD);
    /**
     * Scroll up and down use android.R.id action ids, while forward and backward use the
     * AccessibilityNodeInfo action constants.
     */
    public static final NodeAction SCROLL_UP = new NodeAction(android.R.id.accessibilityActionScrollUp);
    public static final NodeAction SCROLL_DOWN = new NodeAction(android.R.id.accessibilityActionScrollDown);

    public final AccessibilityNodeInfo.AccessibilityAction action;

    public NodeAction(int actionId) {
        // A null label makes the system use its default description for the action.
        this.action = new AccessibilityNodeInfo.AccessibilityAction(actionId, null);
    }
}
